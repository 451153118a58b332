/*
 * Wraps a list of HeaderItem entries under data; getData().getItems() is null rather than empty
 * when no list was set.
 */
package west.network.bean;

import java.util.List;

import west.network.model.HeaderItem;

public class HeaderResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<HeaderItem> items;

        public List<HeaderItem> getItems() {
            return items;
        }
    }
}
