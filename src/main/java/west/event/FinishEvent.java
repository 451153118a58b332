package west.event;

/**
 * Closes the camera, guide and course screens that are registered for it.
 */
public class FinishEvent {
}
