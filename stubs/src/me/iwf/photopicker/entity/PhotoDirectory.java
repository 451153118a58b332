// Stand-in for the PhotoPicker library's photo directory (me.iwf.photopicker, no registry serves
// it): a group of photos, newest first.
package me.iwf.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectory {
    private final List<Photo> photos = new ArrayList<>();

    /** The photos of this directory. */
    public List<Photo> getPhotos() {
        return photos;
    }
}
