package core.capture.editor.image.draw;

import android.graphics.Color;

/** The current pen colour and width; new drawers start with them. */
public class PenSettings {
    private static final PenSettings INSTANCE = new PenSettings();

    int color = Color.RED;
    int strokeWidth = 18;

    public static PenSettings getInstance() {
        return INSTANCE;
    }

    public void setPen(int color, int strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
