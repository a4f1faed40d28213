package history;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

/** Starts and keeps the action mode of a list's multi-selection. */
public final class ContextualActionHelper {
    private ActionMode actionMode;

    public boolean isActive() {
        return actionMode != null;
    }

    public void start(AppCompatActivity activity, ActionMode.Callback callback) {
        actionMode = activity.startSupportActionMode(callback);
    }

    public void inflateMenu(ActionMode mode, Menu menu, int menuRes) {
        mode.getMenuInflater().inflate(menuRes, menu);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /** Ends the action mode, which clears the selection. */
    public void clearSelection() {
        if (actionMode != null) actionMode.finish();
    }

    /** The action mode has ended. */
    public void release() {
        actionMode = null;
    }
}
