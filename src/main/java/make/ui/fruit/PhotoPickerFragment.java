/*
 * Lists photos through MediaStoreHelper.getPhotoDirs, filtered by the folder name and GIF flag in
 * the fragment's arguments, and shows them in a grid. newInstance writes the arguments, and every
 * callback reads them again from getArguments, so the arguments are the only configuration. Each
 * onResume asks for a fresh listing. The answer goes either to updateItems or, if
 * setResultCallback was called, to that callback instead. items mirrors the adapter's current
 * photos, and a tap's position indexes into it.
 */
package make.ui.fruit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.camera.levitation.fly.in.air.R;

import java.util.ArrayList;
import java.util.List;

import make.ui.animal.TigerDisplay;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.utils.MediaStoreHelper;

import west.gallery.PhotoGridAdapter;

/**
 * Grid of the photos in one folder (a path under external storage), newest first. The photos are
 * listed again each time the fragment resumes, so a photo deleted meanwhile is gone. A result
 * callback, when set, receives the listed directories and is expected to hand them to
 * updateItems; otherwise the grid updates itself. With preview enabled, tapping a photo opens it
 * in TigerDisplay.
 */
public class PhotoPickerFragment extends Fragment {

    private static final String EXTRA_SHOW_GIF = "show_gif";
    private static final String EXTRA_PREVIEW_ENABLED = "preview_enabled";
    private static final String EXTRA_COLUMN = "column";
    private static final String EXTRA_ORIGINAL_PHOTOS = "original_photos";
    private static final String EXTRA_DIR_NAME = "dir_name";

    /**
     * The photos the grid shows.
     */
    public List<Photo> items = new ArrayList<>();

    /**
     * Created in onCreateView, so updateItems called before the view exists would find it null.
     */
    private GridAdapter photoGridAdapter;
    /**
     * Null unless setResultCallback was called. It is read each time a listing arrives, so a
     * callback set later still takes effect on the next resume.
     */
    private MediaStoreHelper.PhotosResultCallback resultCallback;

    /**
     * This grid has no camera tile and no selection: showCamera, maxCount and selectMode are unused.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnable,
                                                  int column, int maxCount, ArrayList<String> originalPhotos,
                                                  int selectMode, String dirName) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_GIF, showGif);
        args.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnable);
        args.putInt(EXTRA_COLUMN, column);
        args.putStringArrayList(EXTRA_ORIGINAL_PHOTOS, originalPhotos);
        // getPhotoDirs receives this name on every resume to choose the folder.
        args.putString(EXTRA_DIR_NAME, dirName);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setResultCallback(MediaStoreHelper.PhotosResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid, container, false);
        // Falls back to 2 columns when the argument is missing, though newInstance always stores
        // one.
        int column = getArguments().getInt(EXTRA_COLUMN, 2);
        // originalPhotos reaches PhotoGridAdapter as it was passed to newInstance, possibly null.
        photoGridAdapter = new GridAdapter(getActivity(),
                getArguments().getStringArrayList(EXTRA_ORIGINAL_PHOTOS), column);
        photoGridAdapter.setOnItemClickListener(new me.iwf.photopicker.event.OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean isCheck) {
                // Ignores a position outside items. For example, a tap at 5 while only 3 photos
                // are listed does nothing instead of throwing.
                if (getArguments().getBoolean(EXTRA_PREVIEW_ENABLED) && position >= 0 && position < items.size()) {
                    // Opened with no notify type and no delete, so the photo is only shown.
                    startActivity(TigerDisplay.createIntent(getActivity(), items.get(position).getPath(), null, false));
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.photo_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        recyclerView.setAdapter(photoGridAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from TigerDisplay after a delete lists the folder
        // again.
        MediaStoreHelper.getPhotoDirs(getArguments().getString(EXTRA_DIR_NAME), getArguments().getBoolean(EXTRA_SHOW_GIF),
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(List<me.iwf.photopicker.entity.PhotoDirectory> directories) {
                        // The list arrives in a later message; the screen may have closed since.
                        if (!isAdded()) {
                            return;
                        }
                        // A set callback replaces the default entirely; the grid and items keep
                        // their old photos until the callback calls updateItems.
                        if (resultCallback != null) {
                            resultCallback.onResultCallback(directories);
                        } else {
                            updateItems(directories);
                        }
                    }
                });
    }

    /**
     * Shows the photos of the given directories (the first is the current one).
     */
    public void updateItems(List<me.iwf.photopicker.entity.PhotoDirectory> directories) {
        // The adapter's directories are replaced before items is read, so getCurrentPhotos already
        // reflects the new listing.
        photoGridAdapter.setDirectories(directories);
        // items is reassigned, not filled, so anyone holding the old list still sees the old
        // photos.
        items = photoGridAdapter.getCurrentPhotos();
    }

    /**
     * The directories of PhotoGridAdapter are only reachable from a subclass. Carrot's grid is one too.
     */
    public static class GridAdapter extends PhotoGridAdapter {

        public GridAdapter(Context context, ArrayList<String> photoPaths, int spanCount) {
            super(context, photoPaths, spanCount);
        }

        public void setDirectories(List<me.iwf.photopicker.entity.PhotoDirectory> directories) {
            // clear and then addAll replace the contents in place; directories must not be null,
            // or addAll throws.
            photoDirectories.clear();
            photoDirectories.addAll(directories);
            // Redraws the whole grid, because the number of photos may have changed.
            notifyDataSetChanged();
        }
    }
}
