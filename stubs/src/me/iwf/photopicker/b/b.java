// Stand-in for the PhotoPicker library's photo directory (me.iwf.photopicker, no registry serves
// it): a named group of photos, newest first.
package me.iwf.photopicker.b;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final String name;
    private final List<a_2> photos = new ArrayList<>();

    public b(String name) {
        this.name = name;
    }

    /** The directory's name. */
    public String a() {
        return name;
    }

    /** The photos of this directory. */
    public List<a_2> b() {
        return photos;
    }
}
