package base;

import android.view.View;

import androidx.fragment.app.Fragment;

/** A section fragment of a screen: its title, its menu clicks and an optional frame around it. */
public abstract class BaseFragment extends Fragment {

    /** A menu item of the hosting screen was picked; true when handled. */
    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    /** The view the section shows, wrapped as it wants to be framed. */
    protected View wrapInFrame(View v) {
        return v;
    }

    public int getTitleRes() {
        return 0;
    }
}
