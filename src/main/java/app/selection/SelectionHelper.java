/*
 * Keeps the current support ActionMode of a list, so callers can ask whether a selection is active
 * and end it.
 */
package app.selection;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/** The action mode of a list's selection. */
public class SelectionHelper {
    private ActionMode actionMode;

    public boolean isActionModeActive() {
        return actionMode != null;
    }

    public void startActionMode(AppCompatActivity activity, ActionMode.Callback callback) {
        actionMode = activity.startSupportActionMode(callback);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setupActionMode(ActionMode mode, Menu menu, int menuRes) {
        actionMode = mode;
        mode.getMenuInflater().inflate(menuRes, menu);
    }

    public void onActionModeDestroyed() {
        // Only this clears the field; finishActionMode leaves it set, so isActionModeActive stays
        // true until the mode reports that it is destroyed.
        actionMode = null;
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
