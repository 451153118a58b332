package make;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * The bindings' click listeners ignore a tap until the main looper has run once after the previous
 * one; Robolectric drops what a test left queued, so a test that ends on a tap would leave the
 * next test's taps ignored. This lets taps through again before each test.
 */
public class ClickGuardReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener", true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
