package unnamed;

/**
 * Night mode was switched on or off; MainActivity recreates itself in the new mode.
 */
public class NightModeChangeEvent {
    /**
     * True when night mode is now on, false when it was switched off.
     */
    public boolean night;

    public NightModeChangeEvent(boolean night) {
        this.night = night;
    }
}
