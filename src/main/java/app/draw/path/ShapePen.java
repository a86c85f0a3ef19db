/*
 * Draws a line, rectangle or arrow between the press and release points, previewing the current
 * shape and keeping it on release. Each kept shape stores copies of both points plus its paint at
 * the same index in saved and paints. drawSaved repaints them all in order, and undo drops the
 * newest pair.
 */
package app.draw.path;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** Straight line, rectangle or arrow from the press point to the release point. */
public class ShapePen extends PenBase {
    /**
     * Any other shape value draws a plain line, since drawShape only checks for RECTANGLE and
     * ARROW.
     */
    public static final int LINE = 1;
    public static final int RECTANGLE = 2;
    public static final int ARROW = 3;

    private final int shape;
    private final List<PointF[]> saved = new ArrayList<>();

    public ShapePen(int paintSize, int shape) {
        super(paintSize);
        this.shape = shape;
    }

    @Override
    public void saveCurrent() {
        // Copies are needed because startPoint and endPoint are reused and overwritten by the next
        // touch.
        saved.add(new PointF[] {new PointF(startPoint.x, startPoint.y), new PointF(endPoint.x, endPoint.y)});
        // Kept per shape so later colour or width changes do not alter shapes already drawn.
        paints.add(new Paint(paint));
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        drawShape(canvas, startPoint, endPoint, paint);
    }

    @Override
    public void drawSaved(Canvas canvas) {
        for (int i = 0; i < saved.size(); i++) {
            drawShape(canvas, saved.get(i)[0], saved.get(i)[1], paints.get(i));
        }
    }

    @Override
    public boolean undo() {
        if (saved.size() > 0) {
            saved.remove(saved.size() - 1);
            paints.remove(paints.size() - 1);
            return true;
        }
        return false;
    }

    private void drawShape(Canvas canvas, PointF from, PointF to, Paint p) {
        if (shape == RECTANGLE) {
            // min and max order the corners, so dragging in any direction gives the same
            // rectangle.
            canvas.drawRect(Math.min(from.x, to.x), Math.min(from.y, to.y),
                    Math.max(from.x, to.x), Math.max(from.y, to.y), p);
            return;
        }
        canvas.drawLine(from.x, from.y, to.x, to.y, p);
        if (shape == ARROW) {
            double angle = Math.atan2(to.y - from.y, to.x - from.x);
            // Head length scales with the stroke but is at least 24, e.g. stroke 5 gives 24 and
            // stroke 10 gives 30.
            float head = Math.max(24f, p.getStrokeWidth() * 3);
            // Each barb turns 150 degrees from the shaft's direction, so it points back along the
            // line. From (0,0) to (100,0) with head 24, the barbs end near (79.2, 12) and (79.2,
            // -12).
            for (double side : new double[] {angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
                canvas.drawLine(to.x, to.y, (float) (to.x + head * Math.cos(side)),
                        (float) (to.y + head * Math.sin(side)), p);
            }
        }
    }
}
