/*
 * Contract for the sleep widget: label, visibility, progress value and value text.
 */
package com.garneza.wellness.views;

public interface SleepFragmentView {
    public void setLabel(int labelId);
    public void setVisibleOrHidden();


    public void setSleepProgress(int progress);
    public void setSleepVal(String text);
}
