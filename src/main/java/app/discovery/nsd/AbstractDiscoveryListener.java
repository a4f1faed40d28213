/*
 * Abstract base for NsdManager discovery listeners that adds no members of its own.
 */
package app.discovery.nsd;

import android.net.nsd.NsdManager;

public abstract class AbstractDiscoveryListener implements NsdManager.DiscoveryListener {
}
