/*
 * Gives a menu item a full-width SearchView as its collapsible action view and passes expand and
 * query listeners to it. setup must run before setQueryListener, which reads the action view back
 * and casts it.
 */
package app.common;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;

/** Joins the search item of a list's menu to its search view. */
public class SearchMenuBinder {
    private final Activity activity;
    private final MenuItemImpl searchItem;

    public SearchMenuBinder(Activity activity, MenuItemImpl searchItem) {
        this.activity = activity;
        this.searchItem = searchItem;
    }

    private SearchView searchView() {
        return (SearchView) searchItem.getActionView();
    }

    public void setup() {
        SearchView searchView = new SearchView(activity);
        // Integer.MAX_VALUE lifts the default width cap, so the expanded search field can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchItem.setActionView(searchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    public void setExpandListener(MenuItem.OnActionExpandListener listener) {
        searchItem.setOnActionExpandListener(listener);
    }

    public void setQueryListener(SearchView.OnQueryTextListener listener) {
        searchView().setOnQueryTextListener(listener);
    }
}
