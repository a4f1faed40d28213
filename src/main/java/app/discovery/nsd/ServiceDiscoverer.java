/*
 * Starts and stops network service discovery for a fixed set of service types by passing each
 * request to an NsdHelper built from the Context given at construction. discoverServices hands the
 * caller's listener and the shared type list to that helper, and stopDiscovery forwards straight
 * to the same helper.
 */
package app.discovery.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;

import java.util.ArrayList;
import java.util.List;

public class ServiceDiscoverer {

    // Network service types browsed for during discovery
    private static final List<String> serviceTypes = new ArrayList<>();

    static {
        // Filled once when the class loads; the list is static, so every instance passes these
        // same four types.
        serviceTypes.add("_ssh._tcp");
        serviceTypes.add("_ipp._tcp");
        serviceTypes.add("_telnet._tcp");
        serviceTypes.add("_workstation._tcp");
    }

    private final NsdHelper nsdHelper;

    public ServiceDiscoverer(Context context) {
        nsdHelper = new NsdHelper(context);
    }

    private void startDiscovery(NsdManager.DiscoveryListener discoveryListener) {
        nsdHelper.startDiscovery(discoveryListener, serviceTypes);
    }

    public void stopDiscovery() {
        nsdHelper.stopDiscovery();
    }

    public void discoverServices(NsdManager.DiscoveryListener discoveryListener) {
        startDiscovery(discoveryListener);
    }
}
