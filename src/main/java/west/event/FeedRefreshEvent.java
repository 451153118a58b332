package west.event;

/**
 * Posted after a new post, so the screens showing posts reload them.
 */
public class FeedRefreshEvent {
}
