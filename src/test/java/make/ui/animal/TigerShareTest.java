package make.ui.animal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.camera.levitation.fly.in.air.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import west.util.FileUtil;

import static make.ui.animal.Ui.click;
import static make.ui.animal.Ui.savePhoto;
import static make.ui.animal.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TigerShare: the square preview, the direct share buttons of the installed apps, their fallback
 * and the filtered chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class TigerShareTest {

    /**
     * These package names are what the buttons k8, k9 and k_ target, in that order.
     */
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String INSTAGRAM = "com.instagram.android";

    private Context context;
    private File photo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The photo is square, 50x50, and the preview is expected to come out square as well.
        photo = savePhoto(FileUtil.createImageFile(context, "FlyCamera"), 50, 50);
    }

    private TigerShare start() {
        return Robolectric.buildActivity(TigerShare.class,
                TigerShare.createIntent(context, photo.getPath())).setup().get();
    }

    /** Installs an app; with an activity that takes shared images when shares is true. */
    private void install(String packageName, boolean shares) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installing only the package gives it no activity, so an app installed with shares set to
        // false cannot resolve a send.
        pm.installPackage(info);
        if (shares) {
            addActivity(new ComponentName(packageName, packageName + ".Share"), Intent.ACTION_SEND, "image/*");
        }
    }

    private void addActivity(ComponentName name, String action, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without it
        // the activity would never receive the send.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null type leaves the filter action-only, as the chooser entry needs.
        if (type != null) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(name, filter);
    }

    @Test
    public void squarePreviewAndButtonsOnlyForInstalledApps() throws Exception {
        install(WHATSAPP, true);
        TigerShare share = start();
        // Only WHATSAPP is installed, so only k9 shows among the app buttons; ka, the more button,
        // is always visible.
        assertEquals(View.GONE, share.findViewById(R.id.k8).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.k9).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.k_).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.ka).getVisibility());

        final ImageView preview = (ImageView) share.findViewById(R.id.di);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return preview.getDrawable() != null;
            }
        });
        // The preview's side is the screen width less an fj margin on each side; for example, 480
        // px with a 16 px fj gives 448.
        int side = context.getResources().getDisplayMetrics().widthPixels
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.fj);
        assertEquals(side, preview.getDrawable().getIntrinsicWidth());
        assertEquals(side, preview.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void eachButtonSharesTheImageToItsApp() throws Exception {
        String[] apps = {FACEBOOK, WHATSAPP, INSTAGRAM};
        // Each entry here lines up by index with apps.
        int[] buttons = {R.id.k8, R.id.k9, R.id.k_};
        for (String app : apps) {
            install(app, true);
        }
        TigerShare share = start();
        for (int i = 0; i < apps.length; i++) {
            click(share, buttons[i]);
            // getNextStartedActivity takes each intent off the queue, so the next pass of the loop
            // reads the intent its own click started.
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            // The image travels as a file Uri in EXTRA_STREAM.
            assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void anAppThatCannotTakeTheImageFallsBackToTheChooser() throws Exception {
        // With checkActivities on, starting an intent that nothing resolves throws, which triggers
        // TigerShare's fallback; the chooser itself has to be registered so that the fallback can
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addActivity(new ComponentName("android", "com.android.internal.app.ChooserActivity"), Intent.ACTION_CHOOSER, null);
        // FACEBOOK is installed with no share activity, so its direct send cannot resolve.
        install(FACEBOOK, false);
        install(WHATSAPP, true);
        TigerShare share = start();
        click(share, R.id.k8);

        // The fallback shows the gf toast and opens a chooser aimed at the app that does accept
        // images.
        assertEquals(context.getString(R.string.gf), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(WHATSAPP, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void moreOpensTheChooserWithoutThisAppFacebookAndInstagram() throws Exception {
        for (String app : new String[] {FACEBOOK, WHATSAPP, INSTAGRAM, "com.example.gallery"}) {
            install(app, true);
        }
        // This app's own WolfEdit also accepts image sends, which checks that the chooser leaves
        // out the app itself.
        addActivity(new ComponentName(context.getPackageName(), WolfEdit.class.getName()), Intent.ACTION_SEND, "image/*");
        TigerShare share = start();
        click(share, R.id.ka);

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Set<String> offered = new HashSet<>();
        offered.add(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // The offered packages are the chooser's main target plus its EXTRA_INITIAL_INTENTS,
        // gathered into a set, so their order does not matter.
        for (Parcelable more : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            offered.add(((Intent) more).getPackage());
        }
        Set<String> expected = new HashSet<>();
        expected.add(WHATSAPP);
        expected.add("com.example.gallery");
        assertEquals(expected, offered);
    }
}
