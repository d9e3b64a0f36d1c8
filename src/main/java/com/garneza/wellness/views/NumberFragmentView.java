package com.garneza.wellness.views;

public interface NumberFragmentView extends HasCustomSymptomView, HasLabelView {
    /**
     * minMaxNote is text about the allowed range, shown with the current value.
     */
    public void showSetNumberDialog(Double double1, String minMaxNote);

    public void updateNumberDisplay(String text);
    public void updateEditButtonBackground(boolean enabled);
    public void setVisibleOrHidden();
}
