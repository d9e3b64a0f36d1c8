/*
 * Number-entry fragment that also carries a custom symptom id and a label.
 */
package com.garneza.wellness.views;

public interface NumberFragmentView extends HasCustomSymptomView, HasLabelView {
    /**
     * symptomName is used in the dialog title.
     */
    public void showSetNumberDialog(Double number, String symptomName);

    public void updateNumberDisplay(String text);
    public void updateEditButtonBackground(boolean enabled);
    public void setVisibleOrHidden();
}
