/*
 * Fragment holding the quick-connect suggestions. Its setters store the enabled flag, query, focus
 * choice and callback, and visibility follows the enabled flag whenever the view is created or
 * onShow runs. onHide hides the view whenever one exists.
 */
package suggestions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import model.SuggestionItem;

/**
 * The list of suggestions under the quick-connect field. It shows nothing while suggestions are
 * disabled, which is how quick connect uses it.
 */
public final class SuggestionsFragment extends Fragment {

    public interface SuggestionsCallback {
        void onSuggestionSelected(SuggestionItem item);

        void onSuggestionChanged(SuggestionItem item);
    }

    private boolean suggestionsEnabled;
    private boolean autoFocus;
    private String query = "";
    private SuggestionsCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The flag is read only here and in onShow, so setSuggestionsEnabled must come before the
        // view is created or be followed by onShow.
        view.setVisibility(suggestionsEnabled ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setSuggestionsEnabled(boolean enabled) {
        suggestionsEnabled = enabled;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void updateQuery(String query) {
        this.query = query;
    }

    public void setCallback(SuggestionsCallback callback) {
        this.callback = callback;
    }

    public void onHide() {
        // Does nothing when the view has not been created yet or has already been destroyed.
        if (getView() != null) getView().setVisibility(View.GONE);
    }

    public void onShow() {
        if (getView() != null) getView().setVisibility(suggestionsEnabled ? View.VISIBLE : View.GONE);
    }
}
