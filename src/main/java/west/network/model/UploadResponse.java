/*
 * Holds the single Post of an upload reply, null when none was set.
 */
package west.network.model;

import retrofit2.http.parcelable.Post;

/**
 * The backend's answer to a post upload: the post as stored.
 */
public class UploadResponse {
    private Post post;

    public Post getPost() {
        return post;
    }
}
