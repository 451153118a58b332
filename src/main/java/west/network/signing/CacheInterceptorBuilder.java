/*
 * Adds one cache-control interceptor to an OkHttpClient.Builder that the caller supplies. Callers
 * set a max age, a condition or both, then call build, which wraps them in a request step and a
 * response step that run around chain.proceed. The request step can force a cache-only lookup. The
 * response step replaces the server's caching headers so responses are stored with the chosen
 * max-age. build changes and returns the builder it was given rather than a copy.
 */
package west.network.signing;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptorBuilder {
    /**
     * The provider is queried on every response, so the value written can change from one response
     * to the next.
     */
    public interface MaxAgeProvider {
        public long getMaxAgeSeconds();
    }

    public interface CacheCondition {
        /**
         * True leaves the request unchanged. False applies CacheControl.FORCE_CACHE to that request.
         */
        public boolean isAllowed();
    }

    private OkHttpClient.Builder clientBuilder;
    private CacheCondition condition;
    private long maxAge;
    private TimeUnit timeUnit;
    private MaxAgeProvider maxAgeSource;

    public static CacheInterceptorBuilder create(OkHttpClient.Builder clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private CacheInterceptorBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    /**
     * The amount is read in the given unit and converted to seconds only at build time. Clearing
     * maxAgeSource makes this fixed duration replace any earlier provider.
     */
    public CacheInterceptorBuilder setMaxAge(long maxAgeSeconds, TimeUnit unit) {
        this.maxAgeSource = null;
        this.maxAge = maxAgeSeconds;
        this.timeUnit = unit;
        return this;
    }

    public CacheInterceptorBuilder setCondition(CacheCondition condition) {
        this.condition = condition;
        return this;
    }

    public OkHttpClient.Builder build() {
        OkHttpClient.Builder cloned;
        // With nothing configured, the builder comes back untouched and no interceptor is added.
        if (condition == null && timeUnit == null && maxAgeSource == null) {
            // no need to build interceptor
            cloned = clientBuilder;
        } else {
            // create new interceptor
            if (timeUnit != null) {
                // For example, setMaxAge(5, TimeUnit.MINUTES) becomes a provider that returns 300,
                // which is written as "max-age=300".
                maxAgeSource = new SecondsDuration(maxAge, timeUnit);
            }

            // Any part left unset falls back to a pass-through step, so one interceptor shape
            // covers every combination of settings.
            RequestPassThrough requestStep = condition != null ? new CacheBypassRequest(condition) : new RequestPassThrough();
            ResponsePassThrough responseStep = maxAgeSource != null ? new MaxAgeResponse(maxAgeSource) : new ResponsePassThrough();
            Interceptor interceptor = createInterceptor(requestStep, responseStep);

            cloned = clientBuilder;
            // Always registered as a network interceptor. Also registered as an application interceptor
            // when a condition is set.
            cloned.addNetworkInterceptor(interceptor);
            if (condition != null) {
                // FORCE_CACHE only has an effect before OkHttp's cache runs, so the condition
                // needs this application registration. With FORCE_CACHE and no stored response,
                // OkHttp answers 504. The network registration lets the rewritten max-age reach
                // the cache before it stores the response.
                cloned.addInterceptor(interceptor);
            }
        }

        return cloned;
    }

    private static class RequestPassThrough {
        public Request transform(Request request) {
            return request;
        }
    }

    private static class ResponsePassThrough {
        public Response transform(Response response) {
            return response;
        }
    }

    private static class CacheBypassRequest extends RequestPassThrough {
        private CacheCondition condition;

        private CacheBypassRequest(CacheCondition condition) {
            this.condition = condition;
        }

        @Override
        public Request transform(Request request) {
            Request.Builder builder = request.newBuilder();
            // isAllowed is evaluated for each request, and the request is rebuilt even when
            // nothing in it changes.
            if (!condition.isAllowed()) {
                // apply the preset cache policy when the condition is not met
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }

            return builder.build();
        }
    }

    private static class MaxAgeResponse extends ResponsePassThrough {
        private MaxAgeProvider maxAgeSource;

        private MaxAgeResponse(MaxAgeProvider maxAgeSource) {
            this.maxAgeSource = maxAgeSource;
        }

        @Override
        public Response transform(Response response) {
            // drop the server's Pragma and Cache-Control headers, then set max-age
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "max-age=" + maxAgeSource.getMaxAgeSeconds())
                    .build();
        }
    }

    private static class SecondsDuration implements MaxAgeProvider {
        private long duration;
        private TimeUnit timeUnit;

        private SecondsDuration(long duration, TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            this.duration = duration;
        }

        @Override
        public long getMaxAgeSeconds() {
            // The conversion truncates: 90 given in TimeUnit.SECONDS stays 90, while 1500
            // milliseconds becomes 1.
            return timeUnit.toSeconds(duration);
        }
    }

    private static Interceptor createInterceptor(
            final RequestPassThrough requestStep,
            final ResponsePassThrough responseStep) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request step runs before proceed and the response step runs after it, so
                // both registrations apply the same pair of steps.
                Request request = chain.request();
                request = requestStep.transform(request);

                Response response = chain.proceed(request);
                response = responseStep.transform(response);
                return response;
            }
        };
    }
}
