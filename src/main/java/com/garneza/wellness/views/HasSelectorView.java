package com.garneza.wellness.views;

public interface HasSelectorView {

    public boolean isReversed();
    public boolean isContrast();
    public boolean isDark();
    public boolean isNeutral();
    public void clearButtonBackgrounds();
    public void updateButtonBackgrounds(boolean isContrast, boolean isDark);
    /**
     * optionNumber selects which selector button is marked as chosen.
     */
    public void setSelectorButton(int optionNumber);
    public void setCustomSymptomLabels();
    public void setVisibleOrHidden();
}
