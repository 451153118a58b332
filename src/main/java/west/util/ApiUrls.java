/*
 * Holds the backend URLs as constants, each joined by plain string concatenation to BASE_URL when
 * the class loads. Setting the property after that point changes none of them.
 */
package west.util;

/**
 * The backend's addresses. They all hang off one setting, the system property "fly.backend.url",
 * read once when this class loads; without it they point at the backend on this machine.
 */
public class ApiUrls {
    /**
     * The default applies only when the property is unset. A value that ends in a slash would give
     * double slashes in every URL below.
     */
    public static final String BASE_URL = System.getProperty("fly.backend.url", "http://127.0.0.1:18080");

    /**
     * No path of its own: SignatureInterceptor reads the first path segment of each call as the
     * service's hidden segment, so that segment must come from the service, not from here.
     */
    public static final String CITY_BASE_URL = BASE_URL + "/";
    public static final String TAG_BASE_URL = BASE_URL + "/";

    /**
     * HttpHelper's base URL: the config, item config and server time requests of com.yz.rest.
     */
    public static final String API_URL = BASE_URL + "/api";

    public static final String CONFIG_URL = BASE_URL + "/remote/config";
}
