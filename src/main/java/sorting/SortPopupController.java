/*
 * Shows a popup with a toggle group for choosing list sort order and stores the choice. The popup
 * is built on the first showSortPopup call, and the stored preference is read back to check the
 * matching button. When a button becomes checked, the sort type's name is saved under this
 * controller's preference key, the listener is notified and the popup is dismissed. The window,
 * layout and toggle group are created together and reused on later shows.
 */
package sorting;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;
import com.server.auditor.ssh.client.app.TermiusStorage;

public class SortPopupController {

    public static final SortType DEFAULT_SORT = SortType.ByName;
    /**
     * Obtained once per controller from the TermiusStorage singleton; each controller reads and
     * writes only its own preferenceKey.
     */
    private final InsensitiveKeyValueRepository preferences = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();
    private final String preferenceKey;
    private final SortListener listener;
    private PopupWindow popupWindow;
    private LinearLayout popupLayout;
    private MaterialButtonToggleGroup sortToggleGroup;

    public interface SortListener {
        void onSortChanged();
    }

    public SortPopupController(String preferenceKey, SortListener listener) {
        this.preferenceKey = preferenceKey;
        this.listener = listener;
    }

    /**
     * The value is written before the listener is told, so a listener that reads the preference
     * finds the new sort type.
     */
    private void saveSortType(SortType sortType) {
        preferences.edit()
                .putString(preferenceKey, sortType.name())
                .apply();

        listener.onSortChanged();
    }

    private void restoreSortSelection() {
        // A missing key gives ByName. A stored string that is not a SortType constant name makes
        // valueOf throw IllegalArgumentException.
        SortType savedSortType = SortType.valueOf(preferences.getString(preferenceKey, DEFAULT_SORT.name()));

        // This runs after the checked listener is attached and after popupWindow exists. If a
        // check fires the listener, it saves, notifies and calls dismiss on a non-null window.
        switch (savedSortType) {
            case ByName:
                sortToggleGroup.check(R.id.sort_type_by_name);
                break;
            case ByDate:
                sortToggleGroup.check(R.id.sort_type_by_date);
                break;
        }
    }

    public void inflateSortMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sort_menu, menu);
    }

    private void onSortOptionChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // The toggle group also reports the previously checked button being unchecked; those
        // events are ignored so only the new selection is saved.
        if (!isChecked) return;

        // An unrecognised id saves nothing but still closes the popup.
        switch (checkedId) {
            case R.id.sort_type_by_date:
                saveSortType(SortType.ByDate);
                break;
            case R.id.sort_type_by_name:
                saveSortType(SortType.ByName);
                break;
        }

        popupWindow.dismiss();
    }

    public void showSortPopup(Activity activity) {
        if (activity == null) return;

        // The views are built only once and reused; the activity passed on later calls is used
        // only for the toolbar anchor.
        if (popupWindow == null || popupLayout == null) {
            LayoutInflater inflater = activity.getLayoutInflater();

            popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_menu_layout, null);
            sortToggleGroup = popupLayout.findViewById(R.id.sort_type_toggle_group);

            sortToggleGroup.addOnButtonCheckedListener(this::onSortOptionChecked);

            // The wrapper sizes the window to the inflated layout's content.
            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            // Both dimensions are also set to WRAP_CONTENT right after construction.
            popupWindow = new PopupWindow(wrapper, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            wrapper.addView(popupLayout);

            restoreSortSelection();

            // Touches outside the window close the popup without changing the sort.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.SortPopupAnimation);
        }

        // Placed in the top-end corner of the window that holds the activity's toolbar view, which
        // must exist in the activity's layout.
        popupWindow.showAtLocation(
                (android.view.View) activity.findViewById(R.id.toolbar),
                Gravity.TOP | Gravity.END,
                0,
                0
        );
    }
}
