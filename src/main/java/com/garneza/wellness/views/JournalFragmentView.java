/*
 * Contract for the journal screen: a date indicator, a next-date button toggle, and activation
 * hooks.
 */
package com.garneza.wellness.views;

public interface JournalFragmentView {
    public void setDateIndicatorText(String text);
    public void enableNextDateButton();
    public void disableNextDateButton();
    void activate();

    void activateGraph();
}
