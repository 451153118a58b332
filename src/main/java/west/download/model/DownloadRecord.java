/*
 * Plain data holder for one scene kept on the device. DownloadRecord.create copies a store
 * Resource's fields into a new record and adds the folder its files were unpacked into; the
 * getters and setters then give plain read and write access. Nothing is checked or derived: values
 * stay exactly as the Resource returned them, and state is the one field create leaves at its
 * default of 0.
 */
package west.download.model;

import retrofit2.http.parcelable.Resource;

/**
 * A scene on this device: what the store said about it, and the folder its files were unpacked
 * into (scene.webp, icon.webp). Type 1 is a full-frame scene, 2 a window, 3 a face contour; the
 * frame fields place the photo inside the scene's width x height, turned by rotation degrees.
 */
public class DownloadRecord {
    /**
     * Copied from the Resource's id by create; nothing in this class checks that it is unique.
     */
    private long id;
    private String name;
    private String coverUrl;
    private String iconUrl;
    /**
     * The frame fields are measured inside this size. A frame at frameX 100 with frameWidth 400,
     * in a scene 1080 wide, ends at 500 and leaves 580 to its right.
     */
    private int width;
    private int height;
    private int imageWidth;
    private int imageHeight;
    /**
     * Kept as a raw int; no constant or check limits it to the three known values.
     */
    private int type;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;
    /**
     * Kept as given, with no range enforced, so values below 0 or above 360 stay as they are.
     */
    private float rotation;
    private long fileSize;
    /**
     * Copied as given; this class never compares records by it.
     */
    private long sortOrder;
    /**
     * Left at 0 by the constructor and by create; only setState changes it.
     */
    private int state;
    /**
     * Written through setPath but read through getDirPath: the two names reach this one field.
     */
    private String path;

    /**
     * The record of a resource just downloaded and unpacked into dirPath.
     */
    public static DownloadRecord create(Resource resource, String dirPath) {
        // Every Resource getter is read once; a null resource throws NullPointerException at the
        // first call, before any record is returned.
        DownloadRecord record = new DownloadRecord();
        record.setId(resource.getId());
        record.setName(resource.getName());
        record.setCoverUrl(resource.getCoverImageUrl());
        record.setIconUrl(resource.getIconUrl());
        record.setWidth(resource.getWidth());
        record.setHeight(resource.getHeight());
        record.setImageWidth(resource.getImageWidth());
        record.setImageHeight(resource.getImageHeight());
        record.setType(resource.getType());
        record.setFrameX(resource.getFrameX());
        record.setFrameY(resource.getFrameY());
        record.setFrameWidth(resource.getFrameWidth());
        record.setFrameHeight(resource.getFrameHeight());
        record.setRotation(resource.getRotation());
        record.setFileSize(resource.getFileSize());
        record.setSortOrder(resource.getSortOrder());
        // dirPath is stored as passed, without checking that the folder exists.
        record.setPath(dirPath);
        return record;
    }

    /**
     * The folder holding the scene's files.
     */
    public String getDirPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrameX() {
        return frameX;
    }

    public void setFrameX(int frameX) {
        this.frameX = frameX;
    }

    public int getFrameY() {
        return frameY;
    }

    public void setFrameY(int frameY) {
        this.frameY = frameY;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
