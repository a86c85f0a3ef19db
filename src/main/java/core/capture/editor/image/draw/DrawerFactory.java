package core.capture.editor.image.draw;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.capture.scrawl.tools.drawing.NoPreviewDrawing;
import app.draw.path.OvalPen;
import app.draw.path.PathPen;
import app.draw.path.ShapePen;

/**
 * Makes the editor's drawers by type: 1 line, 2 rectangle, 3 arrow, 4 oval, 6 eraser, 7 text,
 * anything else the free-hand pen (8). A new drawer takes the current pen colour and width.
 */
public class DrawerFactory {

    public Drawer createDrawer(int type) {
        int width = PenSettings.getInstance().strokeWidth;
        Drawer drawer;
        switch (type) {
            case ShapePen.LINE:
            case ShapePen.RECTANGLE:
            case ShapePen.ARROW:
                drawer = new ShapePen(width, type);
                break;
            case 4:
                drawer = new OvalPen(width);
                break;
            case 6:
                drawer = new PathPen(width) {
                    @Override
                    public void draw(Canvas canvas) {
                    }
                };
                drawer.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                break;
            case 7:
                drawer = new NoPreviewDrawing(width);
                break;
            default:
                drawer = new PathPen(width);
        }
        drawer.type = type;
        return drawer;
    }

    /** A new, empty drawer of the same type with the same paint. */
    public Drawer copyDrawer(Drawer drawer) {
        Drawer copy = createDrawer(drawer.type);
        copy.getPaint().set(drawer.getPaint());
        return copy;
    }
}
