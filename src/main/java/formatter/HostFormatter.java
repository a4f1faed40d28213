package formatter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.server.auditor.ssh.client.models.Host;

import highlight.HighlightUtils;

/**
 * The second line of a host row: "ssh, user@address:port", with the searched words marked. The
 * user and port are left out when the host has none.
 */
public class HostFormatter {

    public SpannableStringBuilder format(Host host, String[] highlightSequences) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(host.getAddress())) {
            text.append("ssh, ");
            if (!TextUtils.isEmpty(host.getUsername())) {
                text.append(host.getUsername()).append('@');
            }
            text.append(host.getAddress());
            if (host.getPort() != null) {
                text.append(':').append(host.getPort());
            }
        }
        return HighlightUtils.highlight(highlightSequences, new SpannableStringBuilder(text));
    }
}
