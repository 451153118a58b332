/*
 * Holds one store scene's fields and exposes only getters. Nothing here computes or checks a
 * value, so a field that was never set reads as 0, 0f or null. rotation is the only fractional
 * field; every size and position is a whole number.
 */
package retrofit2.http.parcelable;

/**
 * A scene of the resource store, as the backend lists it. Its archive at downloadUrl unpacks into
 * the scene's folder; the frame fields place the scene's frame over the photo.
 */
public class Resource {
    private long id;
    private String name;
    private int type;
    private String coverImageUrl;
    private String iconUrl;
    private String downloadUrl;
    /**
     * A long, so archives larger than the int range still fit.
     */
    private long fileSize;
    private int width;
    private int height;
    private int imageWidth;
    private int imageHeight;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    private float rotation;
    /**
     * DownloadStore lists scenes by an ascending sort_order of the same long type, breaking ties
     * by id.
     */
    private long sortOrder;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getFrameX() {
        return frameX;
    }

    public int getFrameY() {
        return frameY;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public float getRotation() {
        return rotation;
    }

    public long getSortOrder() {
        return sortOrder;
    }
}
