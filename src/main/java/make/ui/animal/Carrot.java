/*
 * onCreate builds the grid once around an empty adapter, and onResume fills it from
 * MediaStoreHelper. The callback replaces both the adapter's directories and the photos list, so a
 * tap position indexes the same list the grid shows. A subclass changes only onPhotoClick.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.camera.levitation.fly.in.air.R;

import java.util.ArrayList;
import java.util.List;

import make.ui.fruit.PhotoPickerFragment;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.utils.MediaStoreHelper;


/**
 * The album: the photos on the device in a grid, newest first. Tapping one opens it in
 * TigerDisplay. The photos are listed again on each resume, so one deleted meanwhile is gone.
 * TigerPick is this grid with another tap.
 */
public class Carrot extends Elephant {

    /**
     * Passed to both the adapter and the GridLayoutManager, so the two agree on the column count.
     */
    private static final int SPAN_COUNT = 3;

    private PhotoPickerFragment.GridAdapter albumAdapter;
    /**
     * Starts empty, so a tap before the first load finds no photo.
     */
    private List<Photo> photos = new ArrayList<>();
    private View mEmptyView;

    public static Intent createIntent(Context context) {
        return new Intent(context, Carrot.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Toolbar toolbar = (Toolbar) findViewById(R.id.album_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.album_title));
        mEmptyView = findViewById(R.id.album_empty);

        albumAdapter = new PhotoPickerFragment.GridAdapter(this, null, SPAN_COUNT);
        albumAdapter.setOnItemClickListener(new me.iwf.photopicker.event.OnPhotoClickListener() {
            @Override
            public void onClick(View view, int position, boolean isCheck) {
                // The bounds check ignores any position outside the current list, -1 included.
                if (position >= 0 && position < photos.size()) {
                    onPhotoClick(photos.get(position).getPath());
                }
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        grid.setAdapter(albumAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty folder name lists the whole of external storage, hidden folders left out.
        MediaStoreHelper.getPhotoDirs(null, true, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<me.iwf.photopicker.entity.PhotoDirectory> directories) {
                albumAdapter.setDirectories(directories);
                // photos is taken from the adapter rather than built here, so its order is the
                // grid's order.
                photos = albumAdapter.getCurrentPhotos();
                // The empty view shows whenever the reload found no photo, and hides again once
                // one appears.
                mEmptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Opens the photo in TigerDisplay.
     */
    protected void onPhotoClick(String photoPath) {
        startActivity(TigerDisplay.createIntent(this, photoPath, null, false));
    }
}
