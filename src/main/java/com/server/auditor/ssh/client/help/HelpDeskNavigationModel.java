/*
 * Holds the activity view passed to createMainView and forwards the product board and licenses
 * requests to it, so createMainView must run before either show method.
 */
package com.server.auditor.ssh.client.help;

import androidx.lifecycle.ViewModel;

import contracts.HelpDeskContract;

public final class HelpDeskNavigationModel extends ViewModel implements HelpDeskContract {

    private ActivityView activityView;

    @Override
    public void createMainView(ActivityView view) {
        activityView = view;
    }

    public void showProductBoardPage(String address) {
        activityView.showProductBoard(address);
    }

    public void showLicensesPage() {
        activityView.showLicenses();
    }
}
