/*
 * Declares the commands a presenter sends to the package chooser screen; initView is kept and
 * replayed to each newly attached view, while every other command is delivered once and then
 * dropped.
 */
package app.auth.view;

import java.util.ArrayList;

import app.ui.listitems.ListItemContainer;
import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface PackageChooserView extends MvpView {

    @AddToEndSingle
    void initView();

    @OneExecution
    void showPackageScopes(ArrayList<ListItemContainer> items);

    @OneExecution
    void showPackageRemoved(long hostId);

    @OneExecution
    void showPackage(long hostId);

    @OneExecution
    void showErrorMessage(String error);

    @OneExecution
    void showLoading();

    @OneExecution
    void navigateUp();
}
