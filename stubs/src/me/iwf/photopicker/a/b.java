// Stand-in for the PhotoPicker library's selectable adapter base (me.iwf.photopicker, no registry
// serves it).
package me.iwf.photopicker.a;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b.a_2;

public abstract class b<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** The photo directories shown; the first is the current one. */
    protected List<me.iwf.photopicker.b.b> a = new ArrayList<>();
    /** Paths of the selected photos. */
    protected List<String> b_3 = new ArrayList<>();

    /** The photos of the current directory, none while there is no directory. */
    public List<a_2> b() {
        return a.isEmpty() ? new ArrayList<a_2>() : a.get(0).b();
    }
}
