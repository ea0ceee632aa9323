/*
 * Colors the first occurrence of valueStr within src and shows the result in textView.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextHighlighter {

    public static void highlightText(TextView textView, int color, String src, String valueStr) {
        // valueStr must occur in src, otherwise indexOf gives -1 and the span range is invalid.
        int indexOf = src.indexOf(valueStr);
        int length = valueStr.length() + indexOf;
        SpannableStringBuilder builder = new SpannableStringBuilder(src);
        // E.g. "hello world" with "world" spans 6 to 11, and text inserted at the end also takes
        // the color.
        builder.setSpan(new ForegroundColorSpan(color), indexOf, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }
}
