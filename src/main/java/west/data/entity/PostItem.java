/*
 * An immutable copy of a post as kept on the device. Every field is final and set once in the
 * constructor, which DownloadStore.getPosts calls for each row. from builds a PostItem from a
 * backend Post plus the mine flag, which Post does not carry.
 */
package west.data.entity;

import retrofit2.http.parcelable.Post;

/**
 * A topic post kept on this device (DownloadStore); mine marks the user's own posts.
 */
public class PostItem {
    private final long id;
    private final int topicId;
    private final String content;
    private final String imageUrl;
    private final String shareLink;
    private final long createTime;
    /**
     * DownloadStore stores this as 1 or 0 and reads it back as true only for 1.
     */
    private final boolean mine;

    public PostItem(long id, int topicId, String content, String imageUrl, String shareLink,
                    long createTime, boolean mine) {
        this.id = id;
        this.topicId = topicId;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareLink = shareLink;
        this.createTime = createTime;
        this.mine = mine;
    }

    /**
     * The caller chooses mine; every other value is copied from post as it is.
     */
    public static PostItem from(Post post, boolean mine) {
        return new PostItem(post.getId(), post.getTopicId(), post.getContent(), post.getImageUrl(),
                post.getShareLink(), post.getCreateTime(), mine);
    }

    public long getId() {
        return id;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isMine() {
        return mine;
    }
}
