/*
 * Turns a city name into lower-case pinyin letters without tones, joined without spaces. At each
 * position it first checks a fixed table of words whose characters have more than one reading.
 * Characters the table does not cover go one by one to pinyin4j, which gives the first of its
 * readings.
 */
package unnamed;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Pinyin of a city name, lower case without tones and joined ("成都市" -> "chengdushi"), for
 * sorting the city list, its A-Z index and searching by pinyin.
 */
public class PinyinUtil {

    /**
     * Words of city names whose characters have several readings, with the reading they have
     * there.
     */
    private static final Map<String, String> CITY_READINGS = new LinkedHashMap<>();

    static {
        // The map keeps insertion order and readingAt takes the first word that matches, so a word
        // must come before any shorter entry that it begins with.
        CITY_READINGS.put("重庆", "chongqing");
        CITY_READINGS.put("长沙", "changsha");
        CITY_READINGS.put("长春", "changchun");
        CITY_READINGS.put("长治", "changzhi");
        CITY_READINGS.put("厦门", "xiamen");
        CITY_READINGS.put("乐山", "leshan");
        CITY_READINGS.put("六安", "luan");
        CITY_READINGS.put("六盘水", "liupanshui");
        CITY_READINGS.put("蚌埠", "bengbu");
        CITY_READINGS.put("朝阳", "chaoyang");
        CITY_READINGS.put("都", "du");
        CITY_READINGS.put("省", "sheng");
        CITY_READINGS.put("地区", "diqu");
    }

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        // Lower case, no tone marks or tone numbers, and ü written as v.
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The pinyin of name; null for an empty name.
     */
    public static String toLetters(String name) {
        // A name of only spaces is not empty here, so it trims to nothing and the method returns
        // an empty string.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String text = name.trim();
        StringBuilder letters = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String reading = readingAt(text, i);
            if (reading != null) {
                // Example: for 重庆市 the table matches at index 0, so chongqing is appended and i
                // jumps two characters; then 市 goes to pinyinOf.
                letters.append(CITY_READINGS.get(reading));
                i += reading.length();
                continue;
            }
            char c = text.charAt(i);
            letters.append(pinyinOf(c));
            i++;
        }
        return letters.toString();
    }

    private static String readingAt(String text, int index) {
        for (String word : CITY_READINGS.keySet()) {
            if (text.startsWith(word, index)) {
                return word;
            }
        }
        return null;
    }

    private static String pinyinOf(char c) {
        if (c < 0x80) {
            // ASCII letters and digits pass through in lower case, and ASCII whitespace is
            // dropped, so spaces inside the name vanish.
            return Character.isWhitespace(c) ? "" : String.valueOf(c).toLowerCase(Locale.ROOT);
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                // Only the first reading is used, which is why words with several readings go
                // through the table instead.
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // A character that pinyin4j gives no reading for, such as punctuation, is kept unchanged.
        return String.valueOf(c);
    }
}
