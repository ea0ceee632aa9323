package unnamed;

/**
 * Playback callbacks of the list video players (RecommendVideo, SpecialVideo).
 */
public interface RecommendVideoListener {

    void onVideoStarted();

    void onShowVideoInfo();

    void onHideVideoInfo();
}
