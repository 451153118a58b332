/*
 * Robolectric tests of the HTTP client that ServiceFactory hands to the city service, run against
 * Backend.start's server. The first test checks what the client really sent, the cache headers it
 * got back, and, after the server stops and the network is removed, an answer served from the
 * cache. The second test shows that an offline call with nothing cached is answered by the client
 * itself.
 */
package west.network.signing;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import make.Backend;
import okhttp3.Request;
import retrofit2.Response;
import west.network.ServiceFactory;
import west.network.bean.BannerResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client of BaseApplication.createHttpClient, as ServiceFactory gives it to the city calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedClientTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void stop() throws Exception {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void callsGoSignedToTheRewrittenPathAndTheirAnswersServeOffline() throws Exception {
        backend = Backend.start();
        // execute runs the call synchronously on the test thread.
        Response<BannerResponse> online = ServiceFactory.getCityService().getBanners("4").execute();
        assertEquals(35678, online.body().getData().getSummary().getUserCount());
        Request sent = online.raw().request();
        // raw().request() is the request as the client sent it, so it shows the rewritten encoded
        // path, while topic_id stays a plain query parameter.
        assertEquals("/FjaXR5L2Jhbm5lcnM=", sent.url().encodedPath());
        assertEquals("4", sent.url().queryParameter("topic_id"));
        // The header must carry a real value, not the text "null".
        assertNotEquals("null", sent.header("WC1Qb3dlci1CeQ=="));
        // The 1800 s max-age lets this answer be cached and reused.
        assertEquals("max-age=1800", online.raw().networkResponse().header("Cache-Control"));

        // The server is stopped and the field cleared, so the @After does not stop it a second
        // time.
        backend.stop();
        backend = null;
        offline();
        Response<BannerResponse> cached = ServiceFactory.getCityService().getBanners("4").execute();
        // A null network response means the body came from the cache.
        assertNull(cached.raw().networkResponse());
        assertEquals(35678, cached.body().getData().getSummary().getUserCount());
    }

    @Test
    public void offlineAnUncachedCallFailsWithoutReachingTheBackend() throws Exception {
        backend = Backend.start();
        offline();
        Response<BannerResponse> answer = ServiceFactory.getCityService().getBanners("4").execute();
        // The backend is running, yet the call gets a 504 with no network response, which shows
        // the client answered it without reaching the server.
        assertEquals(504, answer.code());
        assertNull(answer.raw().networkResponse());
    }

    private void offline() {
        // A null active network is what the client reads as being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
