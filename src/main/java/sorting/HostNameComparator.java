package sorting;

import com.server.auditor.ssh.client.models.Host;

import java.util.Comparator;

/** By name, A to Z, ignoring case; a missing name sorts first. */
public class HostNameComparator implements Comparator<Host> {
    @Override
    public int compare(Host first, Host second) {
        String a = first.getHeaderText() == null ? "" : first.getHeaderText();
        String b = second.getHeaderText() == null ? "" : second.getHeaderText();
        return String.CASE_INSENSITIVE_ORDER.compare(a, b);
    }
}
