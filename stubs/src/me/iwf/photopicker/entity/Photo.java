// Stand-in for the PhotoPicker library's photo entry (me.iwf.photopicker, no registry serves it):
// one image file on the device.
package me.iwf.photopicker.entity;

public class Photo {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    /** The image file's path. */
    public String getPath() {
        return path;
    }
}
