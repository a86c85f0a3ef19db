/*
 * Records freehand strokes as smoothed paths. startPath begins a stroke, continuePath adds
 * quadratic curves as the pointer moves, and endPath draws, saves and clears it. Finished strokes
 * are kept as path copies, paired by index with paint copies, so drawSaved redraws them and undo
 * drops the newest pair.
 */
package app.draw.path;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathPen extends PenBase {

    public Path path = null;
    public List<Path> paths = new ArrayList<>();
    /**
     * lastX and lastY hold the last accepted point, which becomes the control point of the next
     * curve.
     */
    public float lastX;
    public float lastY;

    public PathPen(int paintSize) {
        super(paintSize);
        path = new Path();
    }

    @Override
    public void saveCurrent() {
        paths.add(new Path(path));
        paints.add(new Paint(paint));
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawSaved(Canvas canvas) {
        for (int i = 0, size = paths.size(); i < size; i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public void startPath(float x, float y, Canvas canvas) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public void endPath(float x, float y, Canvas canvas) {
        // Ends at the last accepted point rather than at (x, y), closing off the pending curve.
        path.lineTo(lastX, lastY);
        drawCurrent(canvas);
        saveCurrent();
        // Cleared only after the copy is saved, so the next stroke starts empty.
        path.reset();
    }

    @Override
    public void continuePath(float x, float y, Canvas canvas) {
        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);
        // Moves under 4 units on both axes add nothing. For example, from (10,10) to (12,13) is
        // ignored, while to (15,10) adds a curve.
        if (dx >= 4F || dy >= 4F) {
            // Uses the previous point as the control point and ends at the midpoint. For example,
            // last (0,0) and now (8,4) curves to (4,2).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
        drawCurrent(canvas);
    }

    @Override
    public boolean undo() {
        if (paths.size() > 0) {
            paths.remove(paths.get(paths.size() - 1));
            paints.remove(paints.get(paints.size() - 1));
            return true;
        }
        return false;
    }
}
