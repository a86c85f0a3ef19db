/*
 * Draws a movable crop zone over its area and turns touches into changes of that zone, which the
 * owning screen later cuts out of a captured bitmap. The zone lives in the left, top, right and
 * bottom fields in view pixels; onTouchEvent decides on the press which edges or the whole zone
 * are grabbed, updates those fields on each move within the view bounds and a 140 px minimum size,
 * and invalidate redraws the dim overlay, border and corner handles from them.
 */
package com.calnevia.browser.screenshot;

import app.res.ResColor;
import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View {

	/* the zone's left, top, right, bottom */
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

	/* record the point when the zone area is dragged */
	public float dragOffsetX = 0;
	public float dragOffsetY = 0;
	public float touchX = 0;
	public float touchY = 0;

	public boolean draggingRect = false;
	public boolean draggingLeft = false;
	public boolean draggingRight = false;
	public boolean draggingTop = false;
	public boolean draggingBottom = false;

	public int viewWidth;
	public int viewHeight;
	/* temporary object to build the zone bitmap */
	public Bitmap croppedBitmap;

	public Paint overlayPaint;
	public Paint borderPaint;
	public Paint handlePaint;
	
	public float handleRadius;
	public Context context;

	public CropView(Context context, int viewWidth, int viewHeight) {
		super(context);
		this.context = context;
		this.viewHeight =viewHeight;
		this.viewWidth = viewWidth;

		// The zone starts inset by a sixth on every side: a 600 x 900 view gives left 100, top
		// 150, right 500, bottom 750.
		left = viewWidth / 6;
		top = viewHeight / 6;
		right = viewWidth * 5 / 6;
		bottom = viewHeight * 5 / 6;

		handleRadius = dpToPx(context, 9.0f);

		initPaints();

	}

	
	/**
	 * dp转px
	 */
	public float dpToPx(Context context, float dps) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 as if rounding but returns the float unchanged, so 9 dp at density 2.0 gives
		// 18.5.
		return (dps * scale + 0.5f);
	}

	/**
	 * Cuts the current zone out of the given bitmap.
	 *
	 * @return the cropped zone of bitmap, or null on failure
	 */
	public Bitmap cropBitmap(Bitmap mBitmap) {

		int mBitmapHeight = mBitmap.getHeight();
		
		// Shrinks the zone's bottom to the bitmap height, which also moves the zone shown on
		// screen; a zone otherwise outside the bitmap makes createBitmap throw, and null is
		// returned.
		if (bottom > mBitmapHeight) {
			bottom = mBitmapHeight;
		}
		try {
			croppedBitmap = Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top, null, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return croppedBitmap;
	}

	public final void initPaints() {

		int linecolor = ColorUtils.getColor(context, ResColor.crop_edge);
		overlayPaint = new Paint();
		overlayPaint.setStyle(Paint.Style.FILL);
		overlayPaint.setColor(Color.BLACK);
		// Alpha 180 of 255 dims everything outside the zone while leaving it visible.
		overlayPaint.setAlpha(180);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		float stroke2Dip = dpToPx(context, 2.0f);
		borderPaint.setStrokeWidth(stroke2Dip);
		borderPaint.setColor(linecolor);

		handlePaint = new Paint();
		handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		handlePaint.setStrokeWidth(5.0f);
		handlePaint.setColor(linecolor);
		

		dpToPx(context, 9.0f);
	}

	public void setleft(int left) {
		this.left = left;
	}
	

	public int getleft() {
		return left;
	}

	public void settop(int top) {
		this.top = top;
	}
	

	public int gettop() {
		return top;
	}

	public void setright(int right) {
		this.right = right;
	}
	

	public int getright() {
		return right;
	}

	public void setbottom(int bottom) {
		this.bottom = bottom;
	}
	

	public int getbottom() {
		return bottom;
	}


	@Override
	public void onDraw(Canvas canvas) {
		// Darken area outside crop
		canvas.drawRect(0, 0, viewWidth, top, overlayPaint);
		canvas.drawRect(0, bottom, viewWidth, viewHeight, overlayPaint);
		// The side bands run only from top to bottom, so they do not overlap the full-width strips
		// above and below.
		canvas.drawRect(0, top, left, bottom, overlayPaint);
		canvas.drawRect(right, top, viewWidth, bottom, overlayPaint);
		
		// Border
		canvas.drawRect(left, top, right, bottom, borderPaint);
		
		// Handles
		canvas.drawCircle(left, top, handleRadius, handlePaint);
		canvas.drawCircle(right, top, handleRadius, handlePaint);
		canvas.drawCircle(right, bottom, handleRadius, handlePaint);
		canvas.drawCircle(left, bottom, handleRadius, handlePaint);

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchCurrentX = event.getX();
		float touchCurrentY = event.getY();

		// Events for extra fingers carry a pointer index in the action, match no case, and only
		// cause a redraw.
		switch (event.getAction()) {
		// Choose which edges/areas are being dragged
		case MotionEvent.ACTION_DOWN: {

			// On each press all flags are reset and the first matching region wins, tested in
			// order: the interior shrunk by 35 px, the four corners as 70 px squares, then the
			// edges between the corners. A press elsewhere sets nothing, so the method returns
			// false and the rest of that gesture is not delivered here.
			touchX = event.getX();
			touchY = event.getY();
			draggingRect = false;
			draggingLeft = false;
			draggingRight = false;
			draggingTop = false;
			draggingBottom = false;
			if (touchX < (right - 35) && touchX > (left + 35) && touchY < (bottom - 35) && touchY > (top + 35)) {
				draggingRect = true;// 拖动了中心区域
				// The offset is the distance from the finger to the grabbed edge, so the edge
				// keeps that distance from the finger instead of jumping under it.
				dragOffsetX = touchX - left;
				dragOffsetY = touchY - top;
			} else if (touchX > (left - 35) && touchX < (left + 35) && touchY > (top - 35) && touchY < (top + 35)) {// press in left top corner
				draggingLeft = true;
				dragOffsetX = touchX - left;
				draggingTop = true;
				dragOffsetY = touchY - top;

			} else if (touchX > (left - 35) && touchX < (left + 35) && touchY > (bottom - 35) && touchY < (bottom + 35)) {// press in left bottom corner
				draggingLeft = true;
				dragOffsetX = touchX - left;
				draggingBottom = true;
				dragOffsetY = touchY - bottom;

			} else if (touchX > (right - 35) && touchX < (right + 35) && touchY > (top - 35) && touchY < (top + 35)) {// press in right top corner
				dragOffsetX = touchX - right;
				draggingRight = true;
				draggingTop = true;
				dragOffsetY = touchY - top;
			} else if (touchX > (right - 35) && touchX < (right + 35) && touchY > (bottom - 35) && touchY < (bottom + 35)) {// press in right bottom corner
				dragOffsetX = touchX - right;
				draggingRight = true;
				draggingBottom = true;
				dragOffsetY = touchY - bottom;

			} else if (touchY > (top - 35) && touchY < (top + 35) && touchX > left && touchX < right) {// press in the top border line
				draggingTop = true;
				dragOffsetY = touchY - top;
			}

			else if (touchY > (bottom - 35) && touchY < (bottom + 35) && touchX > left && touchX < right) {// press in the bottom border line
				draggingBottom = true;
				dragOffsetY = touchY - bottom;
			}

			else if (touchX > (left - 35) && touchX < (left + 35) && touchY > top && touchY < bottom) {// press in the left border

				draggingLeft = true;
				dragOffsetX = touchX - left;
			}

			else if (touchX > (right - 35) && touchX < (right + 35) && touchY > top && touchY < bottom) {// press in the right border line
				draggingRight = true;
				dragOffsetX = touchX - right;
			}
		}

		// falls through: a press is handled like a move
		case MotionEvent.ACTION_MOVE:
			// Minimum zone size in view pixels; each clamp to the view's edge below is checked
			// first and takes precedence over it.
			final int minWidth = 140;
			final int minHeight = 140;

			// Moving the whole zone keeps its size and pushes it back inside the view: with height
			// 300 and viewHeight 900, a top of 700 gives bottom 1000, so bottom becomes 900 and
			// top 600.
			if (draggingRect) {
				int rectWidth = right - left;
				int rectHeight = bottom - top;

				top = (int) (touchCurrentY - dragOffsetY);

				bottom = top + rectHeight;

				// 防止图片移出屏幕
				if (top < 0) {
					top = 0;
					bottom = top + rectHeight;
				}
				if (bottom > viewHeight) {
					bottom = viewHeight;
					top = bottom - rectHeight;
				}

				left = (int) (touchCurrentX - dragOffsetX);
				right = left + rectWidth;

				if (left < 0) {
					left = 0;
					right = left + rectWidth;
				}
				if (right > viewWidth) {
					right = viewWidth;
					left = right - rectWidth;
				}
			}

			if (draggingLeft) {
				left = (int) (touchCurrentX - dragOffsetX);
				if (left < 0) {
					left = 0;
				} else if ((right - left) < minWidth) {
					left = right - minWidth;
				}
			}
			if (draggingRight) {
				right = (int) (touchCurrentX - dragOffsetX);
				if (right > viewWidth) {
					right = viewWidth;
				} else if ((right - left) < minWidth) {
					right = left + minWidth;

				}
			}

			if (draggingTop) {
				top = (int) (touchCurrentY - dragOffsetY);
				if (top < 0) {
					top = 0;
				} else if ((bottom - top) < minHeight) {
					top = bottom - minHeight;
				}
			}
			if (draggingBottom) {
				bottom = (int) (touchCurrentY - dragOffsetY);
				if (bottom > viewHeight) {
					bottom = viewHeight;
				} else if ((bottom - top) < minHeight) {
					bottom = top + minHeight;
				}

			}
			break;
		// The release clears every flag, so the return below is false once the gesture ends.
		case MotionEvent.ACTION_UP:
			draggingRect = false;
			draggingLeft = false;
			draggingRight = false;
			draggingTop = false;
			draggingBottom = false;
		}

		// Redraws after every event so the overlay follows the updated fields.
		invalidate();

		// Returning true while something is grabbed keeps the later events of that gesture coming
		// to this view.
		return draggingRect || draggingLeft || draggingRight || draggingTop || draggingBottom;
	}

}
