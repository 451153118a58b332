// Stand-in for the PhotoPicker library's photo directory (me.iwf.photopicker, no registry serves
// it): a group of photos, newest first.
package me.iwf.photopicker.b;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final List<a_2> photos = new ArrayList<>();

    /** The photos of this directory. */
    public List<a_2> b() {
        return photos;
    }
}
