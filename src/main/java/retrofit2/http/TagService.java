/*
 * Declares one Retrofit GET call that puts the given id into the path and parses the answer as
 * EditResultResponse.
 */
package retrofit2.http;

import retrofit2.Call;

import west.network.bean.EditResultResponse;

/**
 * Tags are values the backend keeps per id. Like the city calls, the first path segment is hidden.
 */
public interface TagService {

    @GET("dDF0YWc=/{id}")
    Call<EditResultResponse> getTag(@Path("id") String id);
}
