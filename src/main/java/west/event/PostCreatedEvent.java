package west.event;

/**
 * Posted after WolfEdit uploaded a post and saved it.
 */
public class PostCreatedEvent {
}
