package unnamed;

import java.math.BigDecimal;

/**
 * Counts as shown in lists: below 10000 as they are, then in 万 (ten thousands) and 亿 (hundred
 * millions) with one decimal, e.g. 12345 -> "1.2万", 30000 -> "3万".
 */
public class CountFormatter {

    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return scaled(count, 10000) + "万";
        }
        return scaled(count, 100000000) + "亿";
    }

    private static String scaled(long count, long unit) {
        // Rounds down, so 19999 gives "1.9万". stripTrailingZeros turns 3.0 into 3, and
        // toPlainString keeps 100000 as "10" rather than "1E+1".
        BigDecimal value = new BigDecimal(count).divide(new BigDecimal(unit), 1, BigDecimal.ROUND_DOWN);
        return value.stripTrailingZeros().toPlainString();
    }
}
