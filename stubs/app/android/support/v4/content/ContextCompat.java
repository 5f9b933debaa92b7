package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ContextCompat: the platform already has what the app asks of it.
 */
public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        // Calls Context.getDrawable directly, which needs API 21; the support class also serves
        // older platforms.
        return context.getDrawable(id);
    }
}
