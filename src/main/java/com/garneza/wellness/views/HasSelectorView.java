/*
 * Contract for selector button groups: it reports reversed, neutral and theme states, and resets
 * or colours the button backgrounds.
 */
package com.garneza.wellness.views;

public interface HasSelectorView {

    public boolean isReversed();
    public boolean isContrast();
    public boolean isDark();
    public boolean isNeutral();
    public void clearButtonBackgrounds();
    /**
     * Takes reversed and neutral as arguments, so the caller can pass values other than what
     * isReversed and isNeutral return.
     */
    public void updateButtonBackgrounds(boolean isReversed, boolean isNeutral);
    /**
     * radioButtonId selects which selector button is marked as chosen.
     */
    public void setSelectorButton(int radioButtonId);
    public void setCustomSymptomLabels();
    public void setVisibleOrHidden();
}
