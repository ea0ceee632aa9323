package unnamed;

/**
 * The user picked another text size; receivers read it from BaseApplication.getTextSize().
 */
public class TextSizeChangeEvent {
}
