/*
 * Shows a popup menu anchored on the tapped view with one entry for each open terminal connection
 * that belongs to this row's host. The connections are read from the shared SessionManager each
 * time the button is tapped.
 */
package app.renvatix.model;

import android.view.View;
import android.widget.PopupMenu;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

/** The connections button of a host row: lists the host's open connections under the button. */
public class HostClickListener implements View.OnClickListener {

    private final Host host;

    public HostClickListener(Host host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        for (ActiveConnection connection : SessionManager.getInstance().getActiveTerminalConnection()) {
            Long hostId = connection.getHostId();
            if (hostId != null && hostId == host.getId()) {
                // For header text web and connection 3, the entry reads web #3; a connection with
                // no host id gets no entry.
                popup.getMenu().add(host.getHeaderText() + " #" + connection.getId());
            }
        }
        popup.show();
    }
}
