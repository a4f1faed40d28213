/*
 * fromBundle and toBundle convert between these four values and a Bundle using the public key
 * constants. hostId is the only required value.
 */
package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.ChainingHost;

/**
 * Arguments of the chain editor: the host whose chain is edited, the chain it has so far, and the
 * keys under which the caller wants the result.
 */
public class ChainHostEditorArgs implements NavArgs {
    /**
     * Shared by fromBundle and toBundle, and public so callers can build or read the same bundle.
     */
    public static final String HOST_ID = "hostId";
    public static final String CHAINING_HOST = "chainingHost";
    public static final String FINISH_CHAIN_HOST_NAME_KEY = "finishChainHostNameKey";
    public static final String CHAINING_TYPE_KEY = "chainingTypeKey";

    private final String finishChainHostNameKey;
    private final ChainingHost chainingHost;
    private final String chainingTypeKey;
    private final long hostId;

    public ChainHostEditorArgs(String finishChainHostNameKey, ChainingHost chainingHost, String chainingTypeKey, long hostId) {
        this.finishChainHostNameKey = finishChainHostNameKey;
        this.chainingHost = chainingHost;
        this.chainingTypeKey = chainingTypeKey;
        this.hostId = hostId;
    }

    public static ChainHostEditorArgs fromBundle(Bundle bundle) {
        // Set before getSerializable so app classes such as ChainingHost can be loaded while the
        // bundle is unparcelled.
        bundle.setClassLoader(ChainHostEditorArgs.class.getClassLoader());
        // Only hostId is checked: without it fromBundle throws, while the other three keys simply
        // read as null.
        if (!bundle.containsKey(HOST_ID)) {
            throw new IllegalArgumentException("Required argument \"hostId\" is missing and does not have an android:defaultValue");
        }
        // The chaining host is read as a Serializable and cast, so a value of another type under
        // that key throws ClassCastException.
        return new ChainHostEditorArgs(bundle.getString(FINISH_CHAIN_HOST_NAME_KEY),
                (ChainingHost) bundle.getSerializable(CHAINING_HOST), bundle.getString(CHAINING_TYPE_KEY), bundle.getLong(HOST_ID));
    }

    public String getFinishChainHostNameKey() {
        return finishChainHostNameKey;
    }

    public ChainingHost getChainingHost() {
        return chainingHost;
    }

    public String getChainingTypeKey() {
        return chainingTypeKey;
    }

    public long getHostId() {
        return hostId;
    }

    /**
     * Writes all four values, nulls included, so a round trip through fromBundle passes the hostId
     * check and gives the same values back.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FINISH_CHAIN_HOST_NAME_KEY, finishChainHostNameKey);
        bundle.putSerializable(CHAINING_HOST, chainingHost);
        bundle.putString(CHAINING_TYPE_KEY, chainingTypeKey);
        bundle.putLong(HOST_ID, hostId);
        return bundle;
    }
}
