/*
 * Contract for the main navigation, which switches between journal, graph and upgrade screens and
 * reports the active one.
 */
package com.garneza.wellness.views;

import com.garneza.wellness.presenters.MainNavFragmentPresenter;

public interface MainNavFragmentView {
    MainNavFragmentPresenter getPresenter();
    void displayJournalScreen();
    void displayGraphScreen();
    void displayUpgradeScreen();
    int getActiveScreenId();
}
