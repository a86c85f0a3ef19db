package app.draw.path;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import core.capture.editor.image.draw.Drawer;

/**
 * Base of the pens: keeps the stroke's start and end points and one paint per kept stroke. By
 * default a stroke is a shape between the two points, drawn onto the layer when the finger lifts.
 */
public abstract class PenBase extends Drawer {
    protected List<Paint> paints = new ArrayList<>();
    protected PointF startPoint = new PointF();
    protected PointF endPoint = new PointF();

    public PenBase(int paintSize) {
        super(paintSize);
    }

    public abstract void saveCurrent();

    public abstract void drawCurrent(Canvas canvas);

    public abstract void drawSaved(Canvas canvas);

    public void startPath(float x, float y, Canvas canvas) {
    }

    public void continuePath(float x, float y, Canvas canvas) {
    }

    public void endPath(float x, float y, Canvas canvas) {
        drawCurrent(canvas);
        saveCurrent();
    }

    @Override
    public void touchDown(float x, float y, Canvas canvas) {
        startPoint.set(x, y);
        endPoint.set(x, y);
        startPath(x, y, canvas);
    }

    @Override
    public void touchMove(float x, float y, Canvas canvas) {
        endPoint.set(x, y);
        continuePath(x, y, canvas);
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {
        endPoint.set(x, y);
        endPath(x, y, canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        drawCurrent(canvas);
    }

    @Override
    public void redraw(Canvas canvas) {
        drawSaved(canvas);
    }
}
