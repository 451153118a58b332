// Stand-in for the PhotoPicker library's selectable adapter base (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** The photo directories shown; the first is the current one. */
    protected List<PhotoDirectory> photoDirectories = new ArrayList<>();
    /** Paths of the selected photos. */
    protected List<String> selectedPhotos = new ArrayList<>();

    /** The photos of the current directory, none while there is no directory. */
    public List<Photo> getCurrentPhotos() {
        // Always the first directory here; PhotoPicker's adapter picks the one at its current
        // directory index.
        return photoDirectories.isEmpty() ? new ArrayList<Photo>() : photoDirectories.get(0).getPhotos();
    }
}
