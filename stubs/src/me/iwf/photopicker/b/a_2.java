// Stand-in for the PhotoPicker library's photo entry (me.iwf.photopicker, no registry serves it):
// one image file on the device.
package me.iwf.photopicker.b;

public class a_2 {
    private final String path;

    public a_2(String path) {
        this.path = path;
    }

    /** The image file's path. */
    public String c() {
        return path;
    }
}
