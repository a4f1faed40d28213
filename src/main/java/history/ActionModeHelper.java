/*
 * Holds the current action mode, set either by start or by setup when the callback creates it;
 * isActive stays true until onDestroy clears it.
 */
package history;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/** Keeps the action mode of the history's multi-selection. */
public final class ActionModeHelper {
    private ActionMode actionMode;

    public boolean isActive() {
        return actionMode != null;
    }

    public void start(AppCompatActivity activity, ActionMode.Callback callback) {
        // startSupportActionMode may return null, which leaves isActive false.
        actionMode = activity.startSupportActionMode(callback);
    }

    public void setup(ActionMode mode, Menu menu, int menuRes) {
        actionMode = mode;
        mode.getMenuInflater().inflate(menuRes, menu);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void onDestroy() {
        actionMode = null;
    }
}
