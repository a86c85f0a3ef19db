/*
 * Each editor tool gets an anti-aliased stroke paint with round caps and joins. It starts from the
 * shared pen colour and the width passed in, and the setters write through to PenSettings.
 */
package core.capture.editor.image.draw;

import android.graphics.Paint;

import app.capture.scrawl.tools.drawing.Drawing;

/** A drawing tool with its own paint; colour and width chosen here become the current pen. */
public abstract class Drawer extends Drawing {
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Set by DrawerFactory after construction and read by copyDrawer to make a drawer of the same
     * kind.
     */
    int type;

    protected Drawer(int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(PenSettings.getInstance().color);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setColor(int color) {
        paint.setColor(color);
        PenSettings.getInstance().color = color;
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        PenSettings.getInstance().strokeWidth = width;
    }

    public Paint getPaint() {
        return paint;
    }
}
