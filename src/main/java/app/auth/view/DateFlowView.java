/*
 * Declares the date-flow screen's calls; initView(date) is replayed on each attach, closeFlow and
 * playConfettiAnimation run once.
 */
package app.auth.view;

import java.util.Calendar;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface DateFlowView extends MvpView {

    @AddToEndSingle
    void initView(Calendar date);

    @OneExecution
    void closeFlow();

    @OneExecution
    void playConfettiAnimation();
}
