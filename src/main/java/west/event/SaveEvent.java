package west.event;

/**
 * Posted once an edited photo is saved; it closes the camera screen left behind.
 */
public class SaveEvent {
}
