/*
 * Wraps a single string one level down, read as getData().getValue(); either step gives null when
 * unset.
 */
package west.network.bean;

/**
 * A tag's value, as TagService answers it.
 */
public class EditResultResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
