package com.garneza.wellness.views;

public interface MainView {
    void showEmailReportMenu();
    void showAddCustomMenu();

    void showUpgradeScreen();

    /**
     * feature is the feature name placed into the upgrade dialog's message.
     */
    void showUpgradeDialog(String feature);

    void hideBanner();
}
