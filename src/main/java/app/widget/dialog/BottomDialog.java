/*
 * A dialog whose window sits at the bottom, full width and as tall as its content.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog that shows its content across the bottom of the screen. */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId, View content) {
        super(context, themeResId);
        setContentView(content);
        Window window = getWindow();
        // Without a window, the gravity and layout are left at the theme's defaults.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
