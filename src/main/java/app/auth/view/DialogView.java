/*
 * Declares dialog and text commands for a view that also extends ProgressView. showInfoDialog and
 * dismissDialog share the tag "infoDialog" under a tag strategy, so only the latest of the two
 * stays queued for replay.
 */
package app.auth.view;

import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.StateStrategyType;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface DialogView extends ProgressView {

    /**
     * Because dismissDialog has the same tag, showing and then dismissing leaves only the dismiss
     * in the state, so a reattached view does not reopen the dialog.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy.class, tag = "infoDialog")
    void showInfoDialog();

    @OneExecution
    void showTitle(final String title);

    @OneExecution
    void showDescription(final String description);

    @StateStrategyType(value = AddToEndSingleTagStrategy.class, tag = "infoDialog")
    void dismissDialog();

    @OneExecution
    void showCancelOption();

    /**
     * Add-to-end-single keeps only the newest label, so a view that attaches later sees just the
     * last value set.
     */
    @AddToEndSingle
    void showButtonLabel(final String label);

    @OneExecution
    void showTwoLineMessage(final String description, final String highlightedTokens);
}
