package make;

import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates before each test (it takes Test + the manifest's application
 * name when there is one): BaseApplication itself, once what the previous test left in this class
 * loader is cleared: the Picasso singleton its start set (a real process starts the application
 * once), and the bindings' click guard if its last tap was never followed by a turn of the looper.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
