/*
 * Shows one image file by its path and offers share and delete buttons. When the action extra is
 * "clickdelete", the file is deleted and the screen closes before any image or button is set up.
 * imagePath is read from the intent once in onCreate, and the buttons and deletePhoto all use it.
 * The opening is reported to BehaviorTracker only when both a notify type and a path came with the
 * intent.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

import west.tracking.BehaviorTracker;
import west.util.BitmapUtil;

/**
 * Shows one saved photo and offers to share it (TigerShare) or delete it. Opened with the
 * "clickdelete" action, as the new-photo notification does, it deletes the photo at once.
 */
public class TigerDisplay extends Elephant {

    private static final String ACTION_DELETE = "clickdelete";

    private ImageView mImageIv;
    /**
     * Set once in onCreate; it is null when the intent carried no path.
     */
    private String imagePath;

    /**
     * notifyType names where the screen was opened from (null from the app itself); with
     * deleteOnOpen the photo is deleted as with the "clickdelete" action.
     */
    public static Intent createIntent(Context context, String imagePath, String notifyType, boolean deleteOnOpen) {
        // deleteOnOpen true maps to the "clickdelete" action; false maps to a null action, which
        // onCreate treats as a plain display.
        return createIntent(context, imagePath, notifyType, deleteOnOpen ? ACTION_DELETE : null);
    }

    /**
     * action "clickdelete" deletes the photo instead of showing it.
     */
    public static Intent createIntent(Context context, String imagePath, String notifyType, String action) {
        Intent intent = new Intent(context, TigerDisplay.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("notify_type", notifyType);
        intent.putExtra("action", action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_display);
        Toolbar toolbar = (Toolbar) findViewById(R.id.display_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.photo_title));
        mImageIv = (ImageView) findViewById(R.id.display_image);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image_path");
        String notifyType = intent.getStringExtra("notify_type");
        String action = intent.getStringExtra("action");
        // The event label joins the notify type and the action. For example, notifyType "push"
        // with a null action gives "push_null".
        if (!TextUtils.isEmpty(notifyType) && !TextUtils.isEmpty(imagePath)) {
            BehaviorTracker.reportNotification(this, "new_pic", notifyType + "_" + action);
        }

        // Runs before the image is loaded and before the buttons get listeners, so a
        // delete-on-open never shows the photo.
        if (ACTION_DELETE.equals(action)) {
            deletePhoto();
            finish();
            return;
        }

        // With no path the image view stays empty, but both buttons are still wired; deletePhoto
        // then returns at once.
        if (!TextUtils.isEmpty(imagePath)) {
            // Both memory policies are off, so Picasso neither reads nor keeps a cached bitmap for
            // this file. A file replaced at the same path is shown as it is now.
            Picasso.get().load(new File(imagePath)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .fit().centerInside().into(mImageIv);
        }

        findViewById(R.id.display_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TigerShare gets the same path, which is null if the intent had none.
                startActivity(TigerShare.createIntent(TigerDisplay.this, imagePath));
            }
        });
        findViewById(R.id.display_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes whether or not the delete worked; the toast says which.
                deletePhoto();
                finish();
            }
        });
    }

    /**
     * Removes the file; scanning its path then drops it from the media store, so galleries stop
     * listing it.
     */
    private void deletePhoto() {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        File photo = new File(imagePath);
        // delete returns false when the file is missing or cannot be removed. The media scan below
        // runs in either case.
        boolean deleted = photo.delete();
        BitmapUtil.scanFile(this, photo);
        Toast.makeText(this, deleted ? R.string.photo_deleted : R.string.photo_delete_failed,
                Toast.LENGTH_SHORT).show();
    }
}
