package sorting;

import com.server.auditor.ssh.client.models.Host;

import java.util.Comparator;

/** By the time of the last change, newest first. */
public class HostDateComparator implements Comparator<Host> {
    @Override
    public int compare(Host first, Host second) {
        return Long.compare(second.getUpdatedAt(), first.getUpdatedAt());
    }
}
