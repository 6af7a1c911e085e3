package app.callback;

/**
 * Told by AudioPlayerManager when a clip ends or is cut off.
 */
public interface PlaybackCallback {
    /**
     * Called when the clip stops, whether it ran to the end or was cut off.
     */
    public void onPlaybackComplete();
}
