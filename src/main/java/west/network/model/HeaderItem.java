/*
 * Read-only entry of the home list: id, title, name and image, exposed through getters only, with
 * no setters.
 */
package west.network.model;

/**
 * An entry of the home list. name holds the address of the entry's course page.
 */
public class HeaderItem {
    private long id;
    private String title;
    private String name;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
