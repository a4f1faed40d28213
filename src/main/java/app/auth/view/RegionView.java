/*
 * Declares region list and error calls that run once, while addRegion keeps only its latest call
 * for replay to a reattached view.
 */
package app.auth.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface RegionView extends MvpView {

    @OneExecution
    void showRegionList(String region);

    @OneExecution
    void hideRegionList();

    @OneExecution
    void clearRegion();

    @OneExecution
    void showRegionError();

    @AddToEndSingle
    void addRegion(String region);

}
