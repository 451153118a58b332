/*
 * Robolectric lifecycle plugin that writes fresh values into private static fields of library and
 * app classes by reflection. It does this before every test except the first in each sandbox.
 * Sandboxes are told apart by the thread's context class loader.
 */
package make;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Robolectric makes a new application for every test but keeps the classes, and with them their
 * statics, for the whole run. Before each test this drops what the previous one left: Picasso's
 * singleton (taken only once per process, so BaseApplication.onCreate would throw), the scene
 * store bound to the previous application's files, the bindings' click guard, which ignores
 * taps until the main looper runs after one (a test that ends on a tap would leave it shut), and
 * ServiceFactory's clients, made with the previous application (its cache folder and context).
 */
public class StaticsReset implements TestEnvironmentLifecyclePlugin {

    /**
     * Weak keys keep a loader remembered only while something else still holds it. add returns
     * false for a loader already seen, which marks a later test of the same sandbox.
     */
    private static final Set<ClassLoader> seen =
            Collections.newSetFromMap(new WeakHashMap<ClassLoader, Boolean>());

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (seen.add(loader)) {
            // The first test of a sandbox has nothing to drop, and Picasso may not load before its looper.
            return;
        }
        set(loader, "com.squareup.picasso.Picasso", "singleton", null);
        set(loader, "west.download.DownloadStore", "instance", null);
        set(loader, "butterknife.internal.DebouncingOnClickListener", "enabled", true);
        set(loader, "west.network.ServiceFactory", "cityRetrofit", null);
        set(loader, "west.network.ServiceFactory", "tagRetrofit", null);
    }

    private static void set(ClassLoader loader, String type, String name, Object value) {
        try {
            // The class is looked up in the sandbox's loader, because the same name in this
            // plugin's own loader is a different class with statics of its own.
            Field field = Class.forName(type, false, loader).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the setup at once instead of leaving stale state
            // for the test.
            throw new IllegalStateException(e);
        }
    }
}
