/*
 * Robolectric plugin that fixes one loopback backend address for the whole run before any test's
 * application state is set up. Its static helpers start BackendServer on that address's port,
 * optionally pointing it at another data folder through a system property that lasts only for the
 * start call.
 */
package make;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import backend.BackendServer;

/**
 * The app reads the backend's address (the setting "fly.backend.url") once, when ApiUrls loads,
 * and a sandbox's first application may load it before any test that wants the backend stand-in
 * runs. So, for the whole run, the setting names a free port of this machine, where nothing
 * listens until a test starts the stand-in there.
 */
public class Backend implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Locking on the class means concurrent setups choose a single port: the first caller sets
        // the property and every later one finds it already set.
        synchronized (Backend.class) {
            if (System.getProperty("fly.backend.url") == null) {
                try {
                    // Port 0 lets the system pick a free port. Closing the socket at once leaves
                    // the port free for BackendServer to bind later, and getLocalPort still
                    // reports a bound socket's port after close.
                    ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    free.close();
                    System.setProperty("fly.backend.url", "http://127.0.0.1:" + free.getLocalPort());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Starts the backend stand-in where the app looks for it, on its data in stubs/server.
     */
    public static BackendServer start() throws IOException {
        return start(null);
    }

    /**
     * Starts the backend stand-in where the app looks for it, on the data files in data (null:
     * those in stubs/server).
     */
    public static BackendServer start(File data) throws IOException {
        int port = URI.create(System.getProperty("fly.backend.url")).getPort();
        if (data == null) {
            return BackendServer.start(port);
        }
        // The property lives only for this call: finally clears it even when start throws, so it
        // never carries over into a later start(null).
        System.setProperty("backend.data", data.getPath());
        try {
            return BackendServer.start(port);
        } finally {
            System.clearProperty("backend.data");
        }
    }
}
