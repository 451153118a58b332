/*
 * Holds one post's fields and exposes only getters. PostItem.from copies each field into a
 * PostItem so the post can be kept on the device, where createTime orders the posts newest first.
 */
package retrofit2.http.parcelable;

/**
 * A post of a topic as the backend stored it, with the link that shares it.
 */
public class Post {
    private long id;
    private int topicId;
    private String content;
    private String imageUrl;
    private String shareLink;
    private long createTime;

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
}
