/*
 * Declares three commands a presenter sends to the flow screen: initView and the confetti call
 * keep their latest call for a reattached view, and closeFlow is delivered once.
 */
package app.ixtelix.view;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface IxteLixFlowView extends MvpView {
    @AddToEndSingle
    void initView(int subscription);

    @OneExecution
    void closeFlow();
    @AddToEndSingle
    void playConfettiAnimation();

}
