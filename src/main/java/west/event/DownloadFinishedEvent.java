package west.event;

/**
 * Posted on the bus once a downloaded scene is recorded in DownloadStore.
 */
public class DownloadFinishedEvent {
}
