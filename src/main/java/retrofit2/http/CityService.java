package retrofit2.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import west.network.bean.BannerResponse;
import west.network.bean.HeaderResponse;
import west.network.bean.ResourcePageResponse;
import west.network.model.UploadResponse;

/**
 * The city calls of the backend. The first path segment of each call is hidden: SignatureInterceptor
 * turns it into the real path and query before the request leaves.
 */
public interface CityService {

    /**
     * The home list: the header items shown as cards under the home header.
     */
    @GET("YzFjaXR5L2hvbWU=")
    Call<HeaderResponse> getHome();

    /**
     * One page of the resource grid. Pages count from 1.
     */
    @GET("YzFjaXR5L3Jlc291cmNlcw==")
    Call<ResourcePageResponse> getResourcePage(@Query("page") int page);

    /**
     * The banners of a topic, with the topic's user count.
     */
    @GET("YzFjaXR5L2Jhbm5lcnM=")
    Call<BannerResponse> getBanners(@Query("topic_id") String topicId);

    /**
     * Reports a user action of the given type on a topic.
     */
    @FormUrlEncoded
    @POST("YzFjaXR5L2FjdGlvbg==")
    Call<ResponseBody> reportAction(@Field("type") int type, @Field("topic_id") String topicId);

    /**
     * Posts an image with its text to a topic. The answer holds the stored post.
     */
    @Multipart
    @POST("YzFjaXR5L3Bvc3Rz")
    Call<UploadResponse> uploadPost(@Part MultipartBody.Part file, @Part("topic_id") RequestBody topicId,
            @Part("content") RequestBody content);
}
