/*
 * Robolectric tests start Giraffe against photos, preference flags or a cached item config
 * prepared beforehand, then check which views are visible and which activity a click starts. Each
 * test seeds its state first and only then calls start(), because the activity reads that state
 * while it is being created. Started activities are read back through the shadow's
 * getNextStartedActivity, which hands out one started intent per call.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.yz.model.ItemConfigEntries;
import com.yz.model.ItemConfigResults;
import com.yz.rest.HttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import west.util.FileUtil;
import west.util.ModeUtils;
import west.util.Prefs;
import ym.android.cache.CacheStore;

import static make.ui.animal.Ui.click;
import static make.ui.animal.Ui.idle;
import static make.ui.animal.Ui.savePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Giraffe, the history: the photos saved under FlyCamera, the empty state and the create button.
 */
@RunWith(RobolectricTestRunner.class)
public class GiraffeTest {

    /**
     * Application context, fetched anew before every test and passed to FileUtil, Prefs and
     * getString.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() drives the activity through create, start and resume, and idle() follows so that
     * work posted during startup has run before any view is inspected.
     */
    private Giraffe start() {
        Giraffe history = Robolectric.buildActivity(Giraffe.class).setup().get();
        idle();
        return history;
    }

    @Test
    public void listsThePhotosSavedUnderFlyCameraInAGrid() throws Exception {
        File older = savePhoto(FileUtil.getFile(context, "FlyCamera", "IMG_1.jpg"), 40, 40);
        // Pushing the first photo's timestamp back by 60000 ms gives the two FlyCamera photos
        // distinct ages, so adapter position 0 must be the newer one, IMG_2.
        older.setLastModified(older.lastModified() - 60000);
        File newest = savePhoto(FileUtil.getFile(context, "FlyCamera/myday", "IMG_2.jpg"), 40, 40);
        // The files under Pictures and .temp must not be listed, while the one in FlyCamera/myday
        // must be, which makes the expected count exactly 2.
        savePhoto(FileUtil.getFile(context, "Pictures", "other.jpg"), 40, 40);
        savePhoto(new File(FileUtil.getDirPath(".temp"), "photo.jpg"), 40, 40);

        Giraffe history = start();
        RecyclerView grid = (RecyclerView) history.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.d0).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.js).getVisibility());

        // Clicking di inside the first item must open TigerDisplay with newest's path, which
        // checks the newest-first order as well as the navigation.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.di).performClick();
        Intent display = shadowOf(history).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), display.getComponent().getClassName());
        assertEquals(newest.getPath(), display.getStringExtra("image_path"));
    }

    @Test
    public void withoutPhotosItShowsTheEmptyState() {
        // Nothing is written before start here, so d0 must be hidden and js shown, with ju and jv
        // carrying the je and gl strings.
        Giraffe history = start();
        assertEquals(View.GONE, history.findViewById(R.id.d0).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.js).getVisibility());
        assertEquals(context.getString(R.string.je), ((TextView) history.findViewById(R.id.ju)).getText().toString());
        assertEquals(context.getString(R.string.gl), ((TextView) history.findViewById(R.id.jv)).getText().toString());
    }

    @Test
    public void createOpensTheLevitationCameraAndClosesTheHistory() {
        Giraffe history = start();
        click(history, R.id.jw);

        Intent camera = shadowOf(history).getNextStartedActivity();
        assertEquals(HeronLion.class.getName(), camera.getComponent().getClassName());
        // Without the learn_course flag, the course id passed to HeronLion is -1, and Giraffe
        // finishes itself after starting it.
        assertEquals(-1L, camera.getLongExtra("fly_course_id", 0));
        assertTrue(history.isFinishing());
    }

    @Test
    public void afterTheCourseTheCameraGetsTheLearnRule() {
        // The only difference from the previous test is learn_course set to true, which changes
        // the course id extra from -1 to -2.
        Prefs.putBoolean(context, "learn_course", true);
        Giraffe history = start();
        click(history, R.id.jw);

        assertEquals(-2L, shadowOf(history).getNextStartedActivity().getLongExtra("fly_course_id", 0));
    }

    @Test
    public void inSimpleModeCreateOpensThePlainCamera() {
        // A cached config entry with key simple_mode and value 1, stored under the channel id and
        // ITEM_CONFIG_TYPE, changes the title to cc and sends the create click to Lion instead of
        // HeronLion.
        ItemConfigEntries.ItemConfigEntry simple = new ItemConfigEntries.ItemConfigEntry();
        simple.setKey("simple_mode");
        simple.setValue(1);
        ItemConfigResults.ItemConfigResult config = new ItemConfigResults.ItemConfigResult();
        config.add(simple);
        CacheStore.put("temp", 60000L, null, config, HttpHelper.getChannelId(), ModeUtils.ITEM_CONFIG_TYPE);

        Giraffe history = start();
        assertEquals(context.getString(R.string.cc), history.getTitle().toString());
        click(history, R.id.jw);

        Intent camera = shadowOf(history).getNextStartedActivity();
        assertEquals(Lion.class.getName(), camera.getComponent().getClassName());
        // The action extra is the four-letter string "null", not a null reference.
        assertEquals("null", camera.getStringExtra("action"));
        assertTrue(history.isFinishing());
    }
}
