/*
 * One store page as nested data: getData() gives the total page count and the Resource entries on
 * this page, each one the input DownloadRecord.create takes.
 */
package west.network.bean;

import java.util.List;

import retrofit2.http.parcelable.Resource;

/**
 * One page of the resource store. totalPages is the number of pages the store has.
 */
public class ResourcePageResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays 0 when unset, which reads as a store with no pages.
         */
        private int totalPages;
        private List<Resource> resources;

        public int getTotalPages() {
            return totalPages;
        }

        public List<Resource> getResources() {
            return resources;
        }
    }
}
