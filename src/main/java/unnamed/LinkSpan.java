/*
 * Makes a ClickableSpan that sends clicks to an optional View.OnClickListener. It draws its text
 * in a color resource at 16dp with no underline.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    View.OnClickListener listener;
    private int colorRes;

    public LinkSpan(Context context, View.OnClickListener listener, int colorRes) {
        super();
        this.listener = listener;
        this.context = context;
        this.colorRes = colorRes;
    }

    private Context context;

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color is resolved from colorRes through the stored context on every draw.
        ds.setColor(context.getResources().getColor(colorRes));
        // Text size is in pixels, so the dp value is converted first.
        ds.setTextSize(dpToPx(16));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to nearest: 16dp at density 1.33 gives 21.28 + 0.5,
        // so 21.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
