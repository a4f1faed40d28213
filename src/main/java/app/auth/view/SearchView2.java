/*
 * Moxy view contract for a search screen: keyboard and focus control, query text, selection,
 * submitting, clearing and cancelling, opening a host by id, messages and reloading results. Only
 * initView keeps its latest copy for replay; the rest run once.
 */
package app.auth.view;

import android.text.Editable;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

public interface SearchView2 extends MvpView {
    @AddToEndSingle
    void initView();

    @OneExecution
    void openHost(long id);

    @OneExecution
    void reloadResults();

    @OneExecution
    void showKeyboard();

    @OneExecution
    void setQueryText(Editable text);

    @OneExecution
    void hideKeyboard();

    @OneExecution
    void selectAllText();

    @OneExecution
    void showMessage(String message);

    @OneExecution
    void focusSearchField();

    @OneExecution
    void closeSearch();

    @OneExecution
    void submitSearch();

    @OneExecution
    void clearQuery();

    @OneExecution
    void cancelSearch();

}
