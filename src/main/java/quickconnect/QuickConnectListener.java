package quickconnect;

import android.view.View;

/** Opens the quick-connect panel, from its bar (anchor) or as a new one. */
public interface QuickConnectListener {
    void open(View anchor);

    void openNew();
}
