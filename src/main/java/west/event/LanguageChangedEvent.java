package west.event;

/**
 * Tells home to restart the app, so every screen is created again.
 */
public class LanguageChangedEvent {
}
