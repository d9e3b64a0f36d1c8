package com.garneza.wellness.views;

public interface MainView {
    void showEmailReportMenu();
    void showAddCustomMenu();

    void showUpgradeScreen();

    /**
     * title is the text shown at the top of the upgrade dialog.
     */
    void showUpgradeDialog(String title);

    void hideBanner();
}
