/*
 * Passes upgrade and journal navigation requests straight to its view, which performs the screen
 * switch itself.
 */
package com.garneza.wellness.presenters;

import com.garneza.wellness.services.MainNavFragmentService;
import com.garneza.wellness.views.MainNavFragmentView;

public class MainNavFragmentPresenter {

    private MainNavFragmentView view;
    private MainNavFragmentService service;

    public MainNavFragmentPresenter(MainNavFragmentView view, MainNavFragmentService service) {
        this.view = view;
        this.service = service;
    }

    // nav

    public void displayUpgradeScreen() {

        view.displayUpgradeScreen();
    }

    public void displayJournalScreen() {

        view.displayJournalScreen();
    }
}
