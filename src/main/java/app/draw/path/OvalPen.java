/*
 * Draws ovals whose bounding box runs from the inherited start point to the end point. Each
 * finished oval is kept as a copied rectangle, paired by index with a copied paint, so saved ovals
 * can be redrawn together and removed newest first.
 */
package app.draw.path;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OvalPen extends PenBase {

    public RectF bounds = null;
    public List<RectF> savedBounds = new ArrayList<>();

    public OvalPen(int paintSize) {
        super(paintSize);
        bounds = new RectF();
    }

    @Override
    public void saveCurrent() {
        // Copies are stored so that later changes to bounds or paint leave saved ovals alone.
        // savedBounds and paints must stay the same length, because drawSaved and undo index them
        // together.
        savedBounds.add(new RectF(bounds));
        paints.add(new Paint(paint));
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        // The box is not sorted here, so an end point left of or above the start gives left
        // greater than right or top greater than bottom.
        bounds.left = startPoint.x;
        bounds.right = endPoint.x;
        bounds.top = startPoint.y;
        bounds.bottom = endPoint.y;
        canvas.drawOval(bounds, paint);
    }

    @Override
    public void drawSaved(Canvas canvas) {
        for (int i = 0, size = savedBounds.size(); i < size; i++) {
            canvas.drawOval(savedBounds.get(i), paints.get(i));
        }
    }

    @Override
    public boolean undo() {
        // Drops the newest rectangle and its paint as a pair, and returns false when nothing is
        // saved.
        if (savedBounds.size() > 0) {
            savedBounds.remove(savedBounds.get(savedBounds.size() - 1));
            paints.remove(paints.get(paints.size() - 1));
            return true;
        }
        return false;
    }
}
