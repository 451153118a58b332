package make;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Robolectric runs BaseApplication.onCreate before every test in one process, but Picasso takes a
 * singleton only once per process: this drops the previous test's one before the application is
 * made. The first test of a sandbox has none (and Picasso may not be initialised before its looper).
 */
public class PicassoReset implements TestEnvironmentLifecyclePlugin {

    private static final Set<ClassLoader> seen =
            Collections.newSetFromMap(new WeakHashMap<ClassLoader, Boolean>());

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (seen.add(loader)) {
            return;
        }
        try {
            Field singleton = Class.forName("com.squareup.picasso.Picasso", false, loader)
                    .getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
