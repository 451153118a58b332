/*
 * Nested reply shape: getData().getSummary().getUserCount() reaches the count, and each step gives
 * null when its part was never set.
 */
package west.network.bean;

import java.util.List;

/**
 * The banners of a topic and its summary with the user count.
 */
public class BannerResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Banner> banners;
        private Summary summary;

        public List<Banner> getBanners() {
            return banners;
        }

        public Summary getSummary() {
            return summary;
        }
    }

    public static class Banner {
        private String imageUrl;
    }

    public static class Summary {
        /**
         * Stays 0 when no value was set.
         */
        private long userCount;

        public long getUserCount() {
            return userCount;
        }
    }
}
