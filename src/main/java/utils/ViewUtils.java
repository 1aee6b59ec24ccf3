package utils;

import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Sets the text of a TextView; any other view, or none, is left alone.
     */
    public static void setViewText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
