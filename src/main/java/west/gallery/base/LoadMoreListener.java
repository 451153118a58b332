package west.gallery.base;

/**
 * Asked for the next page when the end of a BaseCardAdapter's list is reached.
 */
public interface LoadMoreListener {

    /**
     * enforce asks for a further page even when the last known page was reached.
     */
    void loadMore(boolean enforce);
}
