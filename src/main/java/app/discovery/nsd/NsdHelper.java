package app.discovery.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one NSD discovery per service type and hands what each finds to the one listener the
 * caller gave. NsdManager takes a listener for a single discovery only, so each type gets its own
 * forwarding listener.
 */
public class NsdHelper {

    private final NsdManager nsdManager;
    private final List<NsdManager.DiscoveryListener> running = new ArrayList<>();

    public NsdHelper(Context context) {
        nsdManager = (NsdManager) context.getApplicationContext().getSystemService(Context.NSD_SERVICE);
    }

    public void startDiscovery(NsdManager.DiscoveryListener listener, List<String> serviceTypes) {
        stopDiscovery();
        for (String serviceType : serviceTypes) {
            NsdManager.DiscoveryListener forwarder = new Forwarder(listener);
            running.add(forwarder);
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, forwarder);
        }
    }

    public void stopDiscovery() {
        for (NsdManager.DiscoveryListener listener : running) {
            try {
                nsdManager.stopServiceDiscovery(listener);
            } catch (IllegalArgumentException notRunning) {
                // A discovery that failed to start is not running: nothing to stop.
            }
        }
        running.clear();
    }

    private static final class Forwarder extends AbstractDiscoveryListener {
        private final NsdManager.DiscoveryListener target;

        Forwarder(NsdManager.DiscoveryListener target) {
            this.target = target;
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            target.onStartDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            target.onStopDiscoveryFailed(serviceType, errorCode);
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            target.onDiscoveryStarted(serviceType);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            target.onDiscoveryStopped(serviceType);
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            target.onServiceFound(serviceInfo);
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            target.onServiceLost(serviceInfo);
        }
    }
}
