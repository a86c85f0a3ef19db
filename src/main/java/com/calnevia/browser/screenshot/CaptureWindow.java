/*
 * Screen-capture chooser: on creation it sizes a CropView to the area between the top offset and
 * the bottom bar, then each button posts a EventMessage with the chosen mode and remembers that
 * mode in captureMode. When the dispatcher delivers the finish code, onCaptureFinishEvent reads
 * the bitmap from the shared CaptureHolder, crops it in zone mode, starts ScrawlActivity with the
 * layout extras and closes this screen. The holder's bitmap is recycled on destroy unless a
 * capture was requested, so the next activity can still use it.
 */
package com.calnevia.browser.screenshot;

import app.bus.OnEvent;
import app.capture.CaptureHolder;
import event.EventMessage;
import event.EventBus;
import app.res.ResId;
import app.res.ResLayout;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class CaptureWindow extends Activity implements View.OnClickListener {

	/**
	 * Static, so it outlives this activity; a finished zone crop and a whole-page request set it
	 * to true, a print-screen request sets it to false.
	 */
	public static boolean hasCapturedBitmap;

	public Button zoneButton;
	public Button printScreenButton;
	public Button wholeButton;
	public Button discardButton;

	public int topHeight;
	public int bottomHeight;
	public int screenWidth;
	public int availableHeight;
	public int orientation;
	public int bottomBarHeight;
	public int captureMode;
	public CropView cropView;
	/**
	 * Cleared when any capture is requested so onDestroy leaves the holder's bitmap for
	 * ScrawlActivity; it stays true on discard, so the bitmap is freed.
	 */
	public boolean recycleOnDestroy = true;

	public void measureScreen() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		availableHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		LinearLayout captureBottomBarLayout = findViewById(ResId.capturebottombarlayout);

		bottomBarHeight = captureBottomBarLayout.getLayoutParams().height;
		// Replaces the display height read above with the span between the two intent offsets less
		// the bottom bar; the CropView size and the Whole checks both use this value.
		availableHeight = bottomHeight - topHeight - bottomBarHeight;
	}

	public final void bindButtons() {
		zoneButton = findViewById(ResId.crop_zone);
		printScreenButton = findViewById(ResId.crop_Printscreen);
		wholeButton = findViewById(ResId.crop_Whole);
		discardButton = findViewById(ResId.discard);

		zoneButton.setOnClickListener(this);
		printScreenButton.setOnClickListener(this);
		wholeButton.setOnClickListener(this);
		discardButton.setOnClickListener(this);
	}

	// 770: crop a zone of the page
	public final void requestCropCapture() {
		EventMessage event = new EventMessage(770);
		captureMode = 770;
		EventBus.getDefault().post(event);
	}

	// 769: capture the visible screen
	public final void requestPrintScreen() {

		EventMessage event = new EventMessage(769);
		captureMode = 769;
		EventBus.getDefault().post(event);
	}

	// 771: capture the whole page
	public final void requestWholeCapture() {

		EventMessage event = new EventMessage(771);
		captureMode = 771;
		EventBus.getDefault().post(event);
	}

	@OnEvent
	public void onCaptureFinishEvent(EventMessage event) {
		try {
			// 772: capture finished
			if (event.getCode() == 772) {
				if (captureMode == 770) {
					Bitmap bitmap = CaptureHolder.getInstance().bitmap;
					if (bitmap != null && !bitmap.isRecycled()) {

						// Cropping must happen before recycleBitmap, since it reads the source
						// bitmap; a failed crop returns early and leaves the uncropped bitmap in
						// the holder.
						Bitmap croppedBitmap = cropView.cropBitmap(bitmap);
						if (croppedBitmap == null) {
							return;
						}
						CaptureHolder.getInstance().recycleBitmap();
						CaptureHolder.getInstance().bitmap = croppedBitmap;
						hasCapturedBitmap = true;
						Intent i = new Intent();
						// Marks an image that does not fit: a height of 1800 plus a 100 px bar
						// against availableHeight 1500 gives 1900 >= 1500, so Whole is set.
						if(croppedBitmap.getHeight()+bottomBarHeight >= availableHeight || croppedBitmap.getWidth() >= screenWidth){
							i.putExtra("Whole", true);
						}
						i.putExtra("TopHeight", topHeight);
						i.putExtra("Orientation", orientation);
						i.setClass(this, ScrawlActivity.class);
						startActivity(i);
					} else {
						return;
					}
				} else if (captureMode == 771) {
					Bitmap bitmap = CaptureHolder.getInstance().bitmap;
					if (bitmap != null && !bitmap.isRecycled()) {

						Intent i = new Intent();
						i.putExtra("TopHeight", topHeight);
						if(bitmap.getHeight() + bottomBarHeight >= availableHeight || bitmap.getWidth() >= screenWidth){
							i.putExtra("Whole", true);
						}
						i.putExtra("Orientation", orientation);
						i.setClass(this, ScrawlActivity.class);
						startActivity(i);
					} else {
						return;
					}
				} else if (captureMode == 769) {
					Intent i = new Intent();
					i.putExtra("TopHeight", topHeight);
					i.putExtra("Orientation", orientation);
					i.putExtra("Whole", true);
					i.setClass(this, ScrawlActivity.class);
					startActivity(i);
				} else {
					return;
				}
				// Reached only after one of the three modes started ScrawlActivity; every other
				// path returned above and leaves this screen open.
				CaptureWindow.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == zoneButton) {
			recycleOnDestroy = false;
			requestCropCapture();
		} else if (v == printScreenButton) {
			recycleOnDestroy = false;
			hasCapturedBitmap = false;
			requestPrintScreen();
		} else if (v == wholeButton) {
			recycleOnDestroy = false;
			hasCapturedBitmap = true;
			requestWholeCapture();
		} else if (v == discardButton) {
			CaptureWindow.this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topHeight = getIntent().getIntExtra("TopHeight", 0);
		bottomHeight = getIntent().getIntExtra("BottomHeight", 0);
		getIntent().getIntExtra("LeftWidth",0);
		getIntent().getIntExtra("RightWidth",0);
		orientation = getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT);
		if (topHeight == 0) {
			// With no top offset the window goes fullscreen; requestWindowFeature has to run
			// before setContentView or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(ResLayout.capture_window);

		bindButtons();
		// Must follow setContentView, since it looks up the bottom bar view to read its height,
		// and must precede the CropView, which is sized from its results.
		measureScreen();

		cropView = new CropView(this, screenWidth, availableHeight);
		ViewGroup.LayoutParams cropViewlayoutParams = new ViewGroup.LayoutParams(screenWidth, availableHeight);
		LinearLayout cropViewLayout = new LinearLayout(this);
		cropViewLayout.addView(cropView);
		cropViewLayout.setTop(50);
		addContentView(cropViewLayout, cropViewlayoutParams);

		// Registration lets onCaptureFinishEvent receive the finish event; onDestroy unregisters
		// it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		if (recycleOnDestroy) {
			CaptureHolder.getInstance().recycleBitmap();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
