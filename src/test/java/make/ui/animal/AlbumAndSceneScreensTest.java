/*
 * Robolectric tests of the photo and scene screens, each started fully set up on files the test
 * writes itself. Photos go under FlyCamera, and scene records with their scene.webp go under
 * .resource/scene and are stored in DownloadStore. Taps go to RecyclerView items after a fixed 480
 * x 800 layout, and the next started intent is read from the activity's shadow. Bitmap checks
 * sample single pixels, whose colours follow from the pure blue photos and the red scenes with
 * transparent holes that the helpers draw.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import west.data.entity.PostItem;
import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.event.FeedRefreshEvent;
import west.util.FileUtil;
import west.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album (Carrot), the photo pick (TigerPick), the scene screens (Koala, KoalaLs) and the topic
 * page (WolfHome).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumAndSceneScreensTest {

    /**
     * Opaque pure colours, so a sampled pixel compares exactly, with no blending.
     */
    private static final int BLUE = Color.BLUE;
    private static final int RED = Color.RED;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // doInBackground of every AsyncTask now runs on the calling thread instead of a pool, so
        // no other thread has to be waited on.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @Test
    public void carrotOpensTheTappedPhotoInTheDisplay() throws IOException {
        // Written before the album starts, so the grid is expected to show it at position 0.
        File photo = photo("a.png");
        Carrot album = start(Carrot.class, Carrot.createIntent(context));

        tapPhoto(album, R.id.album_grid, 0);
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(TigerDisplay.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("image_path"));
    }

    @Test
    public void tigerPickInTheSceneFlowOpensKoalaWithTheScene() throws IOException {
        File photo = photo("b.png");
        // The pick carries the scene id 891, which it must pass on to Koala together with the
        // picked photo before closing itself.
        TigerPick pick = start(TigerPick.class, TigerPick.createIntent(context, "scene", 3, 891L));

        tapPhoto(pick, R.id.album_grid, 0);
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(Koala.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("image_path"));
        assertEquals(891L, next.getLongExtra("store_user_res_id", -1));
        assertTrue(pick.isFinishing());
    }

    @Test
    public void koalaPutsThePhotoIntoTheSceneAndSavesIt() throws IOException {
        File photo = photo("c.png");
        // Scene 601 is 100 x 100 red with a clear 50 x 50 hole in its middle.
        addWindowScene(601L, "Window");
        Koala koala = start(Koala.class, Koala.createIntent(context, photo.getPath(), 601L));

        Bitmap preview = previewOf(koala);
        // Drawn at the photo's 200 px size, the hole spans 50 to 150, so (100, 100) shows the blue
        // photo and (10, 10) the red scene.
        assertEquals(BLUE, preview.getPixel(100, 100));
        assertEquals(RED, preview.getPixel(10, 10));

        Ui.click(koala, R.id.scene_save);
        Intent next = shadowOf(koala).getNextStartedActivity();
        assertEquals(TigerShare.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("image_path"));
        // The saved picture keeps the photo's width of 200.
        assertEquals(200, saved.getWidth());
        assertTrue(koala.isFinishing());
    }

    @Test
    public void koalaLsOpensTheCameraInTheSceneFlow() throws IOException {
        // A stored scene with sort order -1 is listed ahead of the presets.
        addWindowScene(602L, "Beach");
        KoalaLs list = start(KoalaLs.class, KoalaLs.createIntent(context));

        layOut(list);
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.scene_list);
        // positionOf adds one for the item listed before the scenes. The layout above is what
        // makes the holder exist.
        View card = grid.findViewHolderForAdapterPosition(positionOf(602L)).itemView;
        assertEquals("Beach", ((TextView) card.findViewById(R.id.card_text)).getText().toString());
        card.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Lion.class.getName(), next.getComponent().getClassName());
        // The camera opens in the scene flow, with the tapped scene's id.
        assertEquals("scene", next.getStringExtra("action"));
        assertEquals(602L, next.getLongExtra("store_user_res_id", -1));
    }

    @Test
    public void wolfHomeListsTheTopicsPostsAndStartsAPostWithAPickedPhoto() throws IOException {
        DownloadStore store = DownloadStore.getInstance(context);
        store.save(new PostItem(11, 4201, "first", null, "https://s/11", 100L, true));
        store.save(new PostItem(12, 4202, "other topic", null, "https://s/12", 300L, true));
        WolfHome home = start(WolfHome.class, WolfHome.createIntent(context, 4201, false));
        assertEquals(4201, Prefs.getInt(context, "topic_id", -1));
        assertEquals(context.getString(R.string.it), Prefs.getString(context, "topic_title"));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.topic_posts);
        // Only post 11 shows, because post 12 carries the other topic's id.
        assertEquals(Arrays.asList("first"), captions(home, list));

        store.save(new PostItem(13, 4201, "second", null, "https://s/13", 200L, true));
        // The refresh event reloads the list from the store, and the new post lands before the
        // older one.
        EventBus.getDefault().post(new FeedRefreshEvent());
        assertEquals(Arrays.asList("second", "first"), captions(home, list));

        // The header's button picks a photo, which opens WolfEdit.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topic_post).performClick();
        // The intent the header started goes unchanged into TigerPick, carrying the topic flow on
        // to WolfEdit.
        Intent pickIntent = shadowOf(home).getNextStartedActivity();
        // The photo is written after WolfHome started but before TigerPick starts, so the pick
        // lists it.
        File photo = photo("d.png");
        TigerPick pick = start(TigerPick.class, pickIntent);
        tapPhoto(pick, R.id.album_grid, 0);
        Intent edit = shadowOf(pick).getNextStartedActivity();
        assertEquals(WolfEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra("image_path"));
    }

    @Test
    public void koalaPhotoTileShowsThePhotoAsItIsNow() throws Exception {
        // Lion's scene flow writes each capture to the same path.
        File photo = write(FileUtil.getFile(context, "FlyCamera", "e.png"), image(200, 200, RED));
        addWindowScene(603L, "Window");
        // The first start shows the red capture in the tile.
        assertEquals(RED, tileOf(start(Koala.class, Koala.createIntent(context, photo.getPath(), 603L))).getPixel(5, 5));

        // The same path rewritten in blue must show blue at the next start, not the red picture
        // seen before for that path.
        write(photo, image(200, 200, BLUE));
        assertEquals(BLUE, tileOf(start(Koala.class, Koala.createIntent(context, photo.getPath(), 603L))).getPixel(5, 5));
    }

    @Test
    public void composeSceneLaysEachSceneTypeAsItsFrameSays() throws IOException {
        Bitmap photo = image(200, 100, BLUE);

        // Type 1: the photo fills the scene, whose image lies over it (red on its left half here).
        DownloadRecord full = scene("Full", 100, 50, 1, 0, 0, 0, 0, 0f);
        // The scene is red from 0 to 49 and clear from 50 to 99.
        write(new File(full.getDirPath(), "scene.webp"), clear(image(100, 50, RED), 50, 0, 100, 50));
        Bitmap composed = Koala.composeScene(photo, full);
        // The scene is scaled to the photo's 200 px width, twice its 100, so the result is 100
        // high. Red then covers x below 100, and the clear half shows the blue photo.
        assertEquals(100, composed.getHeight());
        assertEquals(RED, composed.getPixel(50, 50));
        assertEquals(BLUE, composed.getPixel(150, 50));

        // Type 3: the photo fills the frame, turned about its middle (no scene image here). At
        // twice the scene's size the frame is 80 x 120 at (40, 60), upright 120 x 80 at (20, 80).
        DownloadRecord face = scene("Face", 100, 150, 3, 20, 30, 40, 60, 90f);
        composed = Koala.composeScene(photo, face);
        // A 100 x 150 scene at twice its size gives 200 x 300.
        assertEquals(300, composed.getHeight());
        // (30, 120) lies in the upright box at (20, 80), which spans x 20 to 140 and y 80 to 160,
        // so it shows the photo's blue.
        assertEquals(BLUE, composed.getPixel(30, 120));
        // (80, 70) lies above that box, and with no scene image nothing is drawn there, so it is
        // fully transparent.
        assertEquals(0, Color.alpha(composed.getPixel(80, 70)));

        // Any other type, the photo tile's too, is the photo itself.
        assertSame(photo, Koala.composeScene(photo, new DownloadRecord()));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Ui.idle();
        return activity;
    }

    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 480 x 800 size gives the RecyclerViews bounds, so they bind holders for their
        // first items.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Taps the image of the list's item at position, as PhotoGridAdapter and PhotoSelectAdapter take taps. */
    private static void tapPhoto(Activity activity, int listId, int position) {
        layOut(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.di).performClick();
        Ui.idle();
    }

    private static List<String> captions(Activity activity, RecyclerView list) {
        layOut(activity);
        List<String> captions = new ArrayList<>();
        // Starts at 1 because position 0 is the page's header, not a post.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            captions.add(((TextView) card.findViewById(R.id.card_text)).getText().toString());
        }
        return captions;
    }

    private static Bitmap tileOf(Koala koala) throws Exception {
        layOut(koala);
        RecyclerView strip = (RecyclerView) koala.findViewById(R.id.scene_strip);
        // Position 0 of the strip is the photo tile.
        final ImageView tile = (ImageView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.di);
        // The tile may not yet hold its bitmap right after layout, so the test waits until its
        // drawable is a BitmapDrawable.
        Ui.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tile.getDrawable() instanceof BitmapDrawable;
            }
        });
        return ((BitmapDrawable) tile.getDrawable()).getBitmap();
    }

    private static Bitmap previewOf(Koala koala) {
        ImageView preview = (ImageView) koala.findViewById(R.id.scene_preview);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /** A photo under FlyCamera: 200 x 200, blue. */
    private File photo(String name) throws IOException {
        // Pure blue, so any pixel that shows the photo compares exactly.
        return write(FileUtil.getFile(context, "FlyCamera", name), image(200, 200, BLUE));
    }

    private static Bitmap image(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Makes the box of the bitmap transparent. */
    private static Bitmap clear(Bitmap bitmap, int left, int top, int right, int bottom) {
        // Right and bottom are exclusive: clear(b, 25, 25, 75, 75) clears a 50 x 50 box.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        return bitmap;
    }

    /** Writes the bitmap losslessly: as WebP for a .webp name, else as PNG. */
    private static File write(File file, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // Both formats are lossless here, so every pixel decodes back exactly and the colour
        // checks hold.
        bitmap.compress(file.getName().endsWith(".webp") ? Bitmap.CompressFormat.WEBP_LOSSLESS
                : Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A scene record in its own folder under FlyCamera's scene folder, not yet stored. */
    private static DownloadRecord scene(String name, int width, int height, int type, int frameX,
                                        int frameY, int frameWidth, int frameHeight, float rotation) {
        DownloadRecord record = new DownloadRecord();
        record.setName(name);
        record.setWidth(width);
        record.setHeight(height);
        record.setType(type);
        record.setFrameX(frameX);
        record.setFrameY(frameY);
        record.setFrameWidth(frameWidth);
        record.setFrameHeight(frameHeight);
        record.setRotation(rotation);
        // Sort order -1 is what lists this scene before the presets.
        record.setSortOrder(-1);
        // write puts scene.webp into this record's folder right after.
        record.setPath(FileUtil.getDirPath(".resource/scene/" + name));
        return record;
    }

    /** The scene's position in KoalaLs' and Koala's lists, which put one item before the stored scenes. */
    private int positionOf(long id) {
        List<DownloadRecord> records = DownloadStore.getInstance(context).getRecords();
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getId() == id) {
                // Adds one for the item listed before the stored scenes; an id that is not stored
                // gives -1.
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Stores a 100 x 100 window scene, listed before the presets: red with a clear 50 x 50 frame in its middle.
     */
    private void addWindowScene(long id, String name) throws IOException {
        // Type 2 with a 50 x 50 frame at (25, 25): the same box clear opens below, 25 to 75 each
        // way.
        DownloadRecord record = scene(name, 100, 100, 2, 25, 25, 50, 50, 0f);
        record.setId(id);
        write(new File(record.getDirPath(), "scene.webp"), clear(image(100, 100, RED), 25, 25, 75, 75));
        // Added to the store, where KoalaLs lists it and Koala finds it by id.
        DownloadStore.getInstance(context).add(record);
    }
}
