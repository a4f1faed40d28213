/*
 * Runs a network service discovery from onStart to onStop and shows what it finds in a plain list.
 * The ServiceDiscoverer callbacks post to a main-thread Handler, and only that posted code changes
 * the list of labels and tells the ArrayAdapter to redraw. Rows are keyed by their label text: a
 * found service is added once, and a lost one is removed by the same text.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.List;

import app.discovery.nsd.AbstractDiscoveryListener;
import app.discovery.nsd.ServiceDiscoverer;

/** Lists the SSH, Telnet and other services that the local network announces, while it is shown. */
public class LanDiscoveryFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field, so labels outlive a view rebuild; onCreateView wraps the same list in a new
     * adapter.
     */
    private final List<String> services = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ServiceDiscoverer serviceDiscoverer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.lan_discovery_fragment, container, false);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, services);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        requireActivity().setTitle(R.string.lan_discovery);
        // A new discoverer on each start, stopped in onStop, so discovery runs only while the
        // fragment is started.
        serviceDiscoverer = new ServiceDiscoverer(requireContext());
        serviceDiscoverer.discoverServices(new AbstractDiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Posted to the main looper so the list and adapter change only on the main
                // thread, in arrival order.
                mainHandler.post(() -> {
                    String label = label(serviceInfo);
                    // Two services with the same name and type share one row.
                    if (!services.contains(label)) {
                        services.add(label);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                mainHandler.post(() -> {
                    // Removing an absent label leaves the list unchanged; the adapter is notified
                    // anyway.
                    services.remove(label(serviceInfo));
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    @Override
    public void onStop() {
        serviceDiscoverer.stopDiscovery();
        super.onStop();
    }

    /** "name (type)", the type without its trailing dot. */
    private static String label(NsdServiceInfo serviceInfo) {
        // Example: a service named box of type _ssh._tcp. gives "box (_ssh._tcp)"; with a null
        // type it gives "box ()".
        String type = serviceInfo.getServiceType() == null ? "" : serviceInfo.getServiceType();
        if (type.endsWith(".")) type = type.substring(0, type.length() - 1);
        return serviceInfo.getServiceName() + " (" + type + ")";
    }
}
