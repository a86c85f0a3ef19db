/*
 * Keeps each text stamp as a position, a string and a paint in three lists that share one index. A
 * stamp is added and drawn onto the layer only when the finger lifts; press and move do nothing.
 * The redraw method paints every kept stamp again, and undo drops the newest one.
 */
package app.capture.scrawl.tools.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import core.capture.editor.image.draw.Drawer;

/**
 * The text tool: where the finger lifts it writes the date and time in the pen colour. It draws
 * nothing while the finger moves, so it has no live preview.
 */
public class NoPreviewDrawing extends Drawer {
    private final List<PointF> points = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();

    public NoPreviewDrawing(int strokeWidth) {
        super(strokeWidth);
    }

    @Override
    public void touchDown(float x, float y, Canvas canvas) {
    }

    @Override
    public void touchMove(float x, float y, Canvas canvas) {
    }

    @Override
    public void touchUp(float x, float y, Canvas canvas) {
        // A copy, so later changes to the pen's paint leave already kept stamps unchanged.
        Paint textPaint = new Paint(paint);
        textPaint.setStyle(Paint.Style.FILL);
        // Text grows with the stroke but never drops below 36, e.g. stroke 10 gives 36 and stroke
        // 25 gives 50.
        textPaint.setTextSize(Math.max(36f, paint.getStrokeWidth() * 2));
        points.add(new PointF(x, y));
        texts.add(DateFormat.format("yyyy-MM-dd kk:mm", new Date()).toString());
        paints.add(textPaint);
        // Only the new stamp is drawn; the earlier ones are already on the layer.
        draw(points.size() - 1, canvas);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void redraw(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            draw(i, canvas);
        }
    }

    @Override
    public boolean undo() {
        if (points.isEmpty()) {
            return false;
        }
        // All three lists shrink together so their indexes stay matched; nothing is erased from
        // the canvas here.
        points.remove(points.size() - 1);
        texts.remove(texts.size() - 1);
        paints.remove(paints.size() - 1);
        return true;
    }

    private void draw(int i, Canvas canvas) {
        canvas.drawText(texts.get(i), points.get(i).x, points.get(i).y, paints.get(i));
    }
}
