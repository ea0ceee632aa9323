/*
 * Works on whole code points, so a surrogate pair is tested and dropped as one unit.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (and the joiners / variation selectors that build them) from
 * what is typed or pasted.
 */
public class EmojiFilter implements InputFilter {

    public static InputFilter create() {
        return new EmojiFilter();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null while nothing is dropped, and returning null tells the field to keep the
        // input as typed; at the first emoji it starts from the text before it, e.g. "a", U+1F600,
        // "b" becomes "ab".
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(source, i, i + length);
            }
            i += length;
        }
        return kept;
    }

    private static boolean isEmoji(int codePoint) {
        // Covers the emoji and symbol blocks, plus the zero-width joiner, the keycap mark, the
        // variation selectors and the tag characters.
        return codePoint >= 0x1F000 && codePoint <= 0x1FAFF
                || codePoint >= 0x2600 && codePoint <= 0x27BF
                || codePoint >= 0x2300 && codePoint <= 0x23FF
                || codePoint >= 0x2B00 && codePoint <= 0x2BFF
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F
                || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint >= 0xE0020 && codePoint <= 0xE007F;
    }
}
