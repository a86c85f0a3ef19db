/*
 * Shows a source bitmap fitted onto a black background and lets the user draw strokes over it on a
 * separate transparent layer, then saves the combined image as a PNG. setBitmap must be called
 * before the view first gets a non-zero size, because onSizeChanged runs fitBitmap (which builds
 * mergedBitmap) and resetPaintLayer (which builds paintBitmap and paintCanvas) only once. Touch
 * events go through beginStroke, continueStroke and endStroke to the current Drawing, which paints
 * onto paintCanvas. Finished drawings are kept in drawings so that undo can rebuild the layer by
 * replaying them, and onDraw stacks mergedBitmap, then paintBitmap, then a live preview of the
 * stroke in progress.
 */
package com.calnevia.browser.screenshot;

import util.ToastUtils;
import core.capture.editor.image.SavePaths;
import app.capture.scrawl.tools.drawing.Drawing;
import app.res.base.values.StringIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {

	/**
	 * A width-by-height RGB_565 background holding the fitted source image; saving draws the
	 * stroke layer into it.
	 */
	public Bitmap mergedBitmap;
	public Canvas paintCanvas;
	/**
	 * Transparent ARGB_8888 layer that strokes are rendered onto through paintCanvas;
	 * resetPaintLayer replaces it with a new one.
	 */
	public Bitmap paintBitmap;
	public int width;
	public int height;
	public Bitmap sourceBitmap;
	public Drawing drawing = null;
	/**
	 * True only after a move event and until the next down or up event; it gates the live preview
	 * in onDraw.
	 */
	public boolean painting = false;
	/**
	 * Stroke history in order; a Drawing is appended on touch-up only if it is not already the
	 * last entry.
	 */
	public List<Drawing> drawings = new ArrayList<Drawing>();
	public boolean touchable;

	public Context context;
	public OnDrawedListener onDrawedListener;

	/**
	 * Keeps the fit-and-layer setup in onSizeChanged to the first positive size.
	 */
	public boolean pendingInit;

	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.pendingInit = true;
	}

	/**
	 * Flattens the stroke layer onto mergedBitmap and then recycles paintBitmap, so onDraw stops
	 * showing strokes after this.
	 */
	private void mergePaintLayer() {
		Canvas mergedCanvas = null;
		if (mergedBitmap != null && !mergedBitmap.isRecycled()) {
			mergedCanvas = new Canvas(mergedBitmap);
		}

		if (mergedCanvas != null && paintBitmap != null && !paintBitmap.isRecycled()) {
			mergedCanvas.drawBitmap(paintBitmap, 0f, 0f, null);
			paintBitmap.recycle();
		}
	}

	/**
	 * 保存图形
	 */
	public String saveBitmap(String saveName, String path) {
		// Merging first puts the strokes into the saved PNG.
		mergePaintLayer();
		try {
			// A failure to create the storage directory is only logged; the write below still goes
			// to the caller's path.
			File dirFile = SavePaths.getSaveDir(context);
			if(! dirFile.exists()){
				dirFile.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BufferedOutputStream os = null;
		String savePath = path + "/" + saveName;
		try {
			os = new BufferedOutputStream(new FileOutputStream(savePath));
			boolean compressed = mergedBitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
			// mergedBitmap is recycled after compression, so each view can be saved only once.
			mergedBitmap.recycle();
			if (!compressed) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Callers get null on any failure, or the full file path on success.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return savePath;
	}

	/**
	 * 开始画图
	 */
	public final void beginStroke(float x, float y) {
		// Left false on touch-down so onDraw shows no preview until the first move.
		painting = false;
		drawing.touchDown(x, y, paintCanvas);
	}

	/**
	 * 画图过程
	 */
	public final void continueStroke(float x, float y) {
		painting = true;
		drawing.touchMove(x, y, paintCanvas);
	}

	/**
	 * 结束画图过程
	 */
	public final void endStroke(float x, float y) {
		drawing.touchUp(x, y, paintCanvas);
		painting = false;
	}

	public void fitBitmap(Bitmap bitmap) {
		// This bitmap supplies the target bounds; mergedBitmap is then filled with black.
		Bitmap cutSrcImageBg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas mergedCanvas = new Canvas(mergedBitmap);
		mergedCanvas.drawBitmap(cutSrcImageBg, 0f, 0f, null);
		mergedCanvas.drawColor(Color.BLACK);

		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();

		// An image that fits is centred at its own size; e.g. a 720×1280 image in a 1080×1920 view
		// is drawn at (180, 320).
		if (cutSrcImageBg.getWidth() >= srcWidth && cutSrcImageBg.getHeight() >= srcHeight) {
			try {
				int srcX = (cutSrcImageBg.getWidth() - bitmap.getWidth()) / 2;
				int srcY = (cutSrcImageBg.getHeight() - bitmap.getHeight()) / 2;
				mergedCanvas.drawBitmap(bitmap, srcX, srcY, null);
			} catch (Exception e) {
			}
		} else {
			// A larger image is scaled down with its aspect ratio kept; e.g. 2160×3000 into
			// 1080×1920 gives scale 0.5, a 1080×1500 image, top 210.
			float scale = Math.min(cutSrcImageBg.getWidth() / (float) srcWidth, cutSrcImageBg.getHeight() / (float) srcHeight);
			RectF rect = new RectF();
			rect.left = (cutSrcImageBg.getWidth() - srcWidth * scale) / 2;
			rect.top = (cutSrcImageBg.getHeight() - srcHeight * scale) / 2;
			rect.right = rect.left + scale * srcWidth;
			rect.bottom = rect.top + scale * srcHeight;
			mergedCanvas.drawBitmap(bitmap, null, rect, null);
		}
		mergedCanvas.save();
		mergedCanvas.restore();
		app.capture.scrawl.tools.BitmapManager.getInstance().onBitmapReady();
		cutSrcImageBg.recycle();
	}

	/**
	 * Starts from a fresh empty layer and replays every kept drawing in order, so a drawing
	 * removed from the list disappears.
	 */
	public final void redrawAll() {
		resetPaintLayer();
		int len = drawings.size();
		for (int i = 0; i < len; i++) {
			Drawing drawable = drawings.get(i);
			drawable.redraw(paintCanvas);
		}
		invalidate();
	}

	/**
	 * After this, drawings is null, so touch-up and undo can no longer be used on this view.
	 */
	public void release() {
		app.capture.scrawl.tools.BitmapManager.getInstance().recycle(sourceBitmap);
		app.capture.scrawl.tools.BitmapManager.getInstance().recycle(paintBitmap);
		app.capture.scrawl.tools.BitmapManager.getInstance().recycle(mergedBitmap);
		drawings = null;
	}

	/**
	 * Asks the last drawing to undo; when its undo() returns false, that drawing is dropped and
	 * the check repeats on the one before it.
	 */
	public final void removeTrailingEmpty() {
		if (drawings.size() > 0) {
			Drawing drawing = drawings.get(drawings.size() - 1);
			if (!drawing.undo()) {
				drawings.remove(drawings.size() - 1);
				removeTrailingEmpty();
			}
		}
	}

	/**
	 * 重置绘图层
	 */
	public final void resetPaintLayer() {
		paintBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		paintCanvas = new Canvas(paintBitmap);
		paintCanvas.drawColor(Color.TRANSPARENT);
		painting = false;
	}

	public void undo() {
		if (drawings.size() > 0) {
			removeTrailingEmpty();
			redrawAll();
		}
		int len = drawings.size();
		for (int i = 0; i < len; i++) {
			if (!(drawing instanceof app.capture.scrawl.tools.drawing.NoPreviewDrawing)) {
				onDrawedListener.onDrawed(false);
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Skips drawing before setup or after the bitmaps have been recycled by saving or release.
		if (mergedBitmap != null && paintBitmap != null && width > 0 && height > 0) {
			if (!mergedBitmap.isRecycled() && !paintBitmap.isRecycled()) {
				try {
					canvas.drawBitmap(mergedBitmap, 0f, 0f, null);
					canvas.drawBitmap(paintBitmap, 0f, 0f, null);
				} catch (Exception e) {

				}
			}
			// The stroke in progress is drawn straight onto the view canvas, not onto the layer;
			// NoPreviewDrawing types get no preview.
			if (drawing != null && painting) {
				if (!(drawing instanceof app.capture.scrawl.tools.drawing.NoPreviewDrawing)) {
					drawing.draw(canvas);
				}
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingInit && w > 0 && h > 0) {
			try {
				// Cleared before the work, so an OutOfMemoryError shows the toast and is not
				// retried on a later resize.
				pendingInit = false;
				width = w;
				height = h;
				fitBitmap(sourceBitmap);
				resetPaintLayer();
			} catch (OutOfMemoryError e) {
				ToastUtils.show(context, context.getText(StringIds.too_large_capture_pic), Toast.LENGTH_SHORT);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch pass on to other views when editing is off.
		if (!touchable) {
			return false;
		}
		if (!(drawing instanceof app.capture.scrawl.tools.drawing.NoPreviewDrawing)) {
			onDrawedListener.onDrawed(true);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginStroke(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// The drawing is recorded before touchUp, and a tool reused for several strokes is
			// kept as a single entry.
			if (drawings.size() == 0 || drawings.get(drawings.size() - 1) != drawing) {
				drawings.add(drawing);
			}

			endStroke(x, y);
			break;
		// Other actions are consumed without a redraw.
		default:
			return true;
		}
		invalidate();
		return true;
	}

	/**
	 * 设置要编辑的图片
	 */
	public void setBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
	}

	public void setDrawing(Drawing drawing) {
		this.drawing = drawing;
	}

	public void setOnDrawedListener(OnDrawedListener onDrawedListener) {
		this.onDrawedListener = onDrawedListener;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * Receives true on every touch event while drawing and false from undo; NoPreviewDrawing tools
	 * do not trigger it.
	 */
	public interface OnDrawedListener {
		public void onDrawed(boolean drawed);
	}

}
