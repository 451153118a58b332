/*
 * Command-line runner that turns a JUnit test into a one-shot app start. main passes its arguments
 * through a system property and runs the start test under JUnitCore. The test builds an intent
 * from those arguments and follows up to five hops of activity or receiver starts. It then prints
 * the last screen's visible texts and renders its decor view into a PNG. The exit status is 0 only
 * when the test passed.
 */
package make;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric creates the application from the manifest, the launcher
 * intent (or the one given on the command line) goes to the activity or receiver it names, and the
 * resulting screen's visible texts are printed and its picture saved as a PNG.
 * Arguments: [component class or action] [-d uri] [-e key value]... [-o screen.png]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Robolectric then instruments the Android jars during the run instead of using
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The README's backend address, unless one is given: Backend would pick a free port.
        if (System.getProperty("fly.backend.url") == null) {
            System.setProperty("fly.backend.url", "http://127.0.0.1:18080");
        }
        // The test below runs in Robolectric's own class loader: the arguments travel as a property.
        System.setProperty("launcher.args", String.join("\n", args));
        // runClasses catches failures into the Result instead of throwing them, which is why their
        // traces are printed below.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves threads running: end here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String given = System.getProperty("launcher.args", "");
        // An empty property means no arguments; splitting the empty string would instead give one
        // empty argument.
        String[] args = given.isEmpty() ? new String[0] : given.split("\n");
        Intent intent = null;
        File png = new File("target/screen.png");
        for (int i = 0; i < args.length; i++) {
            if ("-d".equals(args[i])) {
                intent.setData(Uri.parse(args[++i]));
            } else if ("-e".equals(args[i])) {
                intent.putExtra(args[++i], args[++i]);
            } else if ("-o".equals(args[i])) {
                png = new File(args[++i]);
            } else if (args[i].contains(".") && isClass(args[i])) {
                intent = new Intent().setClassName(app, args[i]);
            } else {
                intent = new Intent(args[i]);
            }
        }
        if (intent == null) {
            // With no target given, the manifest's launcher intent is used, as a home screen
            // would.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Activity activity = null;
        // The hop limit ends a chain of starts that never settles after five steps.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            String target = resolve(app, intent);
            Class<?> type = Class.forName(target);
            System.out.println("-> " + target + " " + intent);
            // A receiver gets a fresh instance and a direct onReceive call, with no broadcast
            // involved. Any other class is cast to an activity and taken through setup.
            if (BroadcastReceiver.class.isAssignableFrom(type)) {
                ((BroadcastReceiver) type.newInstance()).onReceive(app, intent);
            } else {
                activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            }
            // Runs posted work first, so that starts made from handlers are queued before they are
            // read.
            ShadowLooper.idleMainLooper();
            // Starts made through the application are read first, then those made through the
            // activity itself.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (activity != null && next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Follow a start only when nothing is left on screen to show.
            intent = next != null && (activity == null || activity.isFinishing()) ? next : null;
        }
        if (activity == null) {
            System.out.println("(no screen)");
            return;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // A window that was never laid out has zero size; then a 1080 x 1920 screen is assumed.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        // An exact measure and layout at that size gives every view bounds before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile first, so that a bare name such as screen.png still has a parent folder
        // to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getPath());
    }

    /**
     * Class.forName here also initializes the class, running its static initializers.
     */
    private static boolean isClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Tries an explicit component first, then the best matching activity, then the first matching
     * receiver. When nothing matches it throws, which fails the test.
     */
    private static String resolve(Application app, Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null) {
            return info.activityInfo.name;
        }
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            throw new IllegalArgumentException("Nothing in the manifest takes " + intent);
        }
        return receivers.get(0).activityInfo.name;
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children, so only what can be
        // seen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. TextView subclasses, buttons among them, print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
