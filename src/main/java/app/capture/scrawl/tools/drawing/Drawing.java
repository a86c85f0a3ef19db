package app.capture.scrawl.tools.drawing;

import android.graphics.Canvas;

/** A tool of the screenshot editor: draws on the editor's layer from touches and keeps its strokes. */
public abstract class Drawing {

    public abstract void touchDown(float x, float y, Canvas canvas);

    public abstract void touchMove(float x, float y, Canvas canvas);

    public abstract void touchUp(float x, float y, Canvas canvas);

    /** Draws the stroke in progress (live preview). */
    public abstract void draw(Canvas canvas);

    /** Draws every kept stroke again. */
    public abstract void redraw(Canvas canvas);

    /** Drops the last kept stroke; false when there was none. */
    public abstract boolean undo();
}
