/*
 * Builds Retrofit services for two base URLs with Gson conversion. Each service gets its own
 * OkHttpClient from BaseApplication.createHttpClient(true). The Retrofit instances are kept in
 * static fields on first use, so later calls reuse the same client. resolveHost borrows the city
 * client's DNS, so it relies on getCityService having run first.
 */
package west.network;

import java.net.InetAddress;
import java.util.List;

import make.BaseApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.CityService;
import retrofit2.http.TagService;

import west.util.ApiUrls;

public class ServiceFactory {
    private static Retrofit cityRetrofit;
    private static Retrofit tagRetrofit;

    public static CityService getCityService() {
        // The Retrofit instance is created on the first call only, but create() still builds a new
        // service proxy on every call.
        if (cityRetrofit == null) {
            OkHttpClient client = BaseApplication.createHttpClient(true);

            cityRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.CITY_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }

        return cityRetrofit.create(CityService.class);
    }

    public static String resolveHost(String host) {
        try {
            // If getCityService has not run yet, cityRetrofit is null and the resulting exception
            // is caught, so the method returns "unknown". It also returns "unknown" when the
            // lookup fails or finds no address. Only the first address found is returned.
            OkHttpClient client = (OkHttpClient) cityRetrofit.callFactory();
            List<InetAddress> addresses = client.dns().lookup(host);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getHostAddress();
            }
        } catch (Exception ex) {

        }

        return "unknown";
    }

    public static TagService getTagService() {
        if (tagRetrofit == null) {
            OkHttpClient client = BaseApplication.createHttpClient(true);

            tagRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.TAG_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }

        return tagRetrofit.create(TagService.class);
    }

}
