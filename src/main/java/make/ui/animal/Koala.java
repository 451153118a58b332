/*
 * onCreate builds the strip from a blank photo tile plus every stored download record, and selects
 * the requested scene. Each new pick runs compose, which cancels the previous ComposeTask and
 * starts another for that scene. ComposeTask decodes the photo on first use and calls
 * composeScene; its result becomes both the preview and the bitmap that save writes. SaveTask
 * writes that bitmap and, on success, posts SaveEvent, opens TigerShare and closes this screen.
 * The save button works only while composed is set and saveTask is null.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yz.common.util.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.event.SaveEvent;
import west.gallery.PhotoSelectAdapter;
import west.util.BitmapUtil;
import west.util.ExifUtil;
import west.util.FileUtil;

/**
 * Applies a scene on this device to a photo. The strip's first tile is the photo itself, the others
 * the scenes, the given one selected; the preview shows the photo composed with the selected
 * scene. Save keeps the result as a new photo, closes the camera left behind (SaveEvent) and opens
 * the share screen.
 */
public class Koala extends Elephant {

    /**
     * The photo is decoded at most this large.
     */
    private static final int MAX_PIXELS = 2048 * 2048;

    private ImageView mPreview;
    private PhotoSelectAdapter sceneAdapter;
    private String photoPath;
    /**
     * Decoded once, by the first ComposeTask.
     */
    private Bitmap photo;
    /**
     * Compared by identity when a tile is picked, so choosing the current tile again does nothing.
     */
    private DownloadRecord selectedScene;
    /**
     * The preview's image, which save writes. Null while it is being composed.
     */
    private Bitmap composed;
    /**
     * The latest compose run. An older one is cancelled when a new one starts and when the screen
     * is destroyed.
     */
    private ComposeTask composeTask;
    /**
     * Set while a save runs and cleared when it ends, so a second save tap is ignored meanwhile.
     */
    private SaveTask saveTask;

    public static Intent createIntent(Context context, String photoPath, long resourceId) {
        Intent intent = new Intent(context, Koala.class);
        intent.putExtra("image_path", photoPath);
        intent.putExtra("store_user_res_id", resourceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_apply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.scene_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.scene_apply_title));
        mPreview = (ImageView) findViewById(R.id.scene_preview);
        findViewById(R.id.scene_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save waits for a preview. While a scene is being composed, or after a photo that
                // could not be read, composed is null and the tap does nothing.
                if (composed != null && saveTask == null) {
                    saveTask = new SaveTask();
                    saveTask.execute(composed);
                }
            }
        });

        photoPath = getIntent().getStringExtra("image_path");
        long resourceId = getIntent().getLongExtra("store_user_res_id", -1);

        // The first tile stands for the photo itself: a record of no scene type.
        List<DownloadRecord> tiles = new ArrayList<>();
        tiles.add(new DownloadRecord());
        // Every record in DownloadStore follows the photo tile, so record positions start at 1.
        tiles.addAll(DownloadStore.getInstance(this).getRecords());
        sceneAdapter = new PhotoSelectAdapter(this, tiles);
        sceneAdapter.setOnItemSelectListener(new PhotoSelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(DownloadRecord item, int position) {
                if (item == selectedScene) {
                    return;
                }
                selectedScene = item;
                if (position == 0) {
                    // The photo tile does not take the selection itself. Moving it there unmarks
                    // the last scene, so that scene can be picked again.
                    sceneAdapter.selectPosition(0);
                }
                // compose runs even for the photo tile, where composeScene hands back the photo
                // unchanged.
                compose();
            }
        });

        final RecyclerView strip = (RecyclerView) findViewById(R.id.scene_strip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(sceneAdapter);
        // The adapter leaves the first tile's image to the screen: it shows the photo.
        final int tileSize = getResources().getDimensionPixelSize(R.dimen.g5);
        strip.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Checked on every attach because RecyclerView reuses views, so a view that comes
                // back at position 0 is filled with the photo again. The memory cache is neither
                // read nor written, and the photo is cut to a square tile.
                if (strip.getChildAdapterPosition(view) == 0) {
                    Picasso.get().load(new File(photoPath)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .resize(tileSize, tileSize).centerCrop().into((ImageView) view.findViewById(R.id.di));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // Without a record of the given scene the photo is shown as it is.
        if (sceneAdapter.selectItemById(resourceId) < 1) {
            // Any result below 1, whether no match or the photo tile itself, falls back to
            // position 0.
            sceneAdapter.selectPosition(0);
        }
    }

    /**
     * Composes the preview with the selected scene off the main thread, dropping a composition
     * still running for an earlier choice.
     */
    private void compose() {
        if (composeTask != null) {
            // cancel(true) asks the older task to stop; a photo it has already decoded stays in
            // the field for the next run.
            composeTask.cancel(true);
        }
        // Clearing composed at once keeps save from writing the previous scene's image while the
        // new one is made.
        composed = null;
        composeTask = new ComposeTask(selectedScene);
        composeTask.execute();
    }

    /**
     * The photo composed with the scene, laid out as Lion's scene mode lays the scene over the
     * camera. The result has the scene's shape (width x height) at the photo's width. Type 1 lays
     * scene.webp over the whole photo; types 2 (window) and 3 (face) put the middle of the photo
     * into the scene's frame, turned by its rotation, under scene.webp, which is clear there. Any
     * other type, such as the photo tile's, gives the photo itself.
     */
    static Bitmap composeScene(Bitmap photo, DownloadRecord scene) {
        int type = scene.getType();
        // For these types the same photo object is returned, not a copy, so the preview and save
        // use the decoded photo itself.
        if (type < 1 || type > 3) {
            return photo;
        }
        // The scene's own size sets only the ratio: a 1080-wide photo and a 720 x 1280 scene give
        // scale 1.5, so the result is 1080 x 1920.
        float scale = 1.0f * photo.getWidth() / scene.getWidth();
        int width = photo.getWidth();
        int height = Math.round(scene.getHeight() * scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        RectF frame;
        if (type == 1) {
            frame = new RectF(0, 0, width, height);
        } else {
            // The frame is given in the scene's coordinates and scaled like the rest: a frame at
            // (100, 200) sized 300 x 400 becomes (150, 300) to (600, 900) at scale 1.5.
            frame = new RectF(scene.getFrameX() * scale, scene.getFrameY() * scale,
                    (scene.getFrameX() + scene.getFrameWidth()) * scale,
                    (scene.getFrameY() + scene.getFrameHeight()) * scale);
        }
        canvas.save();
        if (type != 1) {
            // Turning about the frame's centre keeps the frame in place, and restore() afterwards
            // leaves scene.webp itself unturned.
            canvas.rotate(scene.getRotation(), frame.centerX(), frame.centerY());
        }
        // The photo is cut to the frame's ratio first, so it fills the frame without being
        // stretched.
        canvas.drawBitmap(photo, centerCrop(photo, frame.width() / frame.height()), frame, paint);
        canvas.restore();

        // scene.webp is decoded on every call; without it, the result lacks the overlay and keeps
        // only the placed photo.
        Bitmap sceneImage = BitmapFactory.decodeFile(new File(scene.getDirPath(), "scene.webp").getPath());
        if (sceneImage != null) {
            canvas.drawBitmap(sceneImage, null, new RectF(0, 0, width, height), paint);
        }
        return result;
    }

    /**
     * The largest middle part of the bitmap with the given width / height ratio.
     */
    private static Rect centerCrop(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A 4000 x 3000 photo at ratio 1.0 is wider than the ratio, so cropWidth is 3000 and the
        // rect is (500, 0, 3500, 3000). At ratio 2.0 it is taller, so cropHeight is 2000 and the
        // rect is (0, 500, 4000, 2500).
        if (1.0f * width / height > ratio) {
            int cropWidth = Math.round(height * ratio);
            return new Rect((width - cropWidth) / 2, 0, (width + cropWidth) / 2, height);
        }
        int cropHeight = Math.round(width / ratio);
        return new Rect(0, (height - cropHeight) / 2, width, (height + cropHeight) / 2);
    }

    /**
     * Decodes the photo upright, as Lion decodes a capture, or returns null when it can't be read.
     */
    private static Bitmap loadPhoto(String path) {
        try {
            // The whole file is read into memory because both the decoder and the EXIF rotation
            // work on the same bytes.
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] data = new byte[(int) file.length()];
            try {
                file.readFully(data);
            } finally {
                file.close();
            }
            // The decode is limited to MAX_PIXELS before rotating, and the EXIF rotation then
            // turns it upright.
            return BitmapUtil.rotateBitmap(BitmapUtil.decodeBitmap(data, MAX_PIXELS), ExifUtil.getRotation(data));
        } catch (IOException e) {
            // An unreadable file gives null, which leaves the preview empty and save unavailable.
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        if (composeTask != null) {
            composeTask.cancel(true);
            composeTask = null;
        }
        super.onDestroy();
    }

    private class ComposeTask extends OmAsyncTask<Void, Void, Bitmap> {
        private DownloadRecord scene;

        ComposeTask(DownloadRecord scene) {
            this.scene = scene;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The photo is decoded once, on the background thread of whichever task runs first,
            // and reused by later tasks.
            if (photo == null) {
                photo = loadPhoto(photoPath);
            }
            return photo == null ? null : composeScene(photo, scene);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Setting composed here is what makes save available again.
            composed = bitmap;
            mPreview.setImageBitmap(bitmap);
        }
    }

    /**
     * Saves the composed photo as a new, media-scanned photo under FlyCamera and hands back its
     * path, or null when it could not be written.
     */
    private class SaveTask extends OmAsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            try {
                File photoFile = FileUtil.createImageFile(Koala.this, "FlyCamera");
                BitmapUtil.saveBitmap(photoFile, bitmaps[0]);
                BitmapUtil.scanFile(Koala.this, photoFile);
                return photoFile.getPath();
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // Cleared first, so that after a failure the save button works again.
            saveTask = null;
            if (path == null) {
                Toast.makeText(Koala.this, R.string.heron_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // SaveEvent goes out before the share screen opens, and this screen finishes last.
            EventBus.getDefault().post(new SaveEvent());
            startActivity(TigerShare.createIntent(Koala.this, path));
            finish();
        }
    }
}
