/*
 * Lets the user draw over a captured bitmap taken from CaptureHolder, then save or share the
 * result. onCreate sizes a ScrawlView to the bitmap, wires the toolbar and palette buttons, and
 * installs a default pen through a DrawerFactory. The palette listeners only record the chosen
 * color, size, shape and effect in fields. Later, the OK button or the palette checkbox pushes
 * those values into a Drawer through selectPen, applyPenSettings and switchDrawTool. Saving and
 * sharing run SaveTask off the main thread, which writes the image and asks the media scanner to
 * index it. It then posts an event or opens a share chooser, and always finishes the activity.
 */
package com.calnevia.browser.screenshot;

import event.EventMessage;
import event.EventBus;
import core.base.common.util.FileProviderHelper;
import util.ToastUtils;
import app.bus.OnEvent;
import app.capture.CaptureHolder;
import core.capture.editor.image.SavePaths;
import core.capture.editor.image.draw.Drawer;
import core.capture.editor.image.draw.DrawerFactory;
import core.capture.editor.image.draw.PenSettings;
import core.resources.module.R;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 截屏后的编辑窗口。能够进入编辑截屏图片的窗口，
 * 提供两种基本工具：笔、橡皮擦，
 * 提供8种画笔颜色，6种画笔大小，两种Mask 滤镜：
 * 浮雕、虚化。
 */
public class ScrawlActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ScrawlView.OnDrawedListener {
    /**
     * Canvas view that holds the captured bitmap; it reports edits through onDrawed and performs
     * the actual file write in saveBitmapAndScan.
     */
    public ScrawlView scrawlView;
    
    public CheckBox penPaletteCheck;
    
    public ImageButton penHandButton;
    
    public View discardButton;
    public View saveButton;

    public View shareButton;

    public View okButton;
    public ImageButton penSelectButton;
    public ImageButton penUndoButton;

    public ImageButton penEraserButton;
    public ImageButton penTextButton;

    public LinearLayout colorLayout;
    public LinearLayout sizeLayout;
    public LinearLayout shapeLayout;
    public LinearLayout effectLayout;
    public LinearLayout palettePanel;

    public TextView pathView;
    public PicScrollView picScrollView;
    
    /**
     * True in hand mode, where drawing is off and picScrollView scrolls instead; setTouchDisabled
     * always keeps the two views in opposite states.
     */
    public boolean touchDisabled = false;

    /**
     * currentDrawer is the tool installed in scrawlView. savedDrawer is a copy taken when the pen
     * or eraser button opens the palette, and selectPen restores it before applying the pending
     * palette values.
     */
    public Drawer currentDrawer = null;
    public Drawer savedDrawer = null;

    /**
     * Created in applyDefaultPen, so switchDrawTool and copyDrawer can only run after that call.
     */
    public DrawerFactory drawerFactory = null;

    public List<ImageButton> colorButtons = null;
    public List<ImageButton> sizeButtons = null;
    public List<ImageButton> shapeButtons = null;
    public List<ImageButton> effectButtons = null;

    public EditText fileNameEdit;
    public Context context;

    /**
     * Lookup tables read by index in the init methods; each button's tag is set from the matching
     * entry, so every table must be at least as long as its button list.
     */
    public int[] penColors = new int[8];
    public int[] shapeTypes = new int[5];
    public int[] sizeValues = new int[6];

    /**
     * Chooses which palette rows are shown and which tool resumeCurrentTool restores: true for the
     * pen, false for the eraser.
     */
    public boolean isPenMode = true;
    /**
     * Set from ScrawlView through onDrawed; when true, Back asks before leaving.
     */
    public boolean confirmOnExit = false;

    public MaskFilter embossFilter;
    public MaskFilter blurFilter;
    /**
     * Lets the first click on the file name field select the whole text; unregisterPathReceiver
     * sets it back to true.
     */
    public boolean selectAllPending = true;
    public String lastSavePath;
    /**
     * Pending palette choices; a value of 0 in penColor, penSize or shapeType means nothing was
     * chosen, and applyPenSettings skips it.
     */
    public int penColor = 0;
    public int penSize = 0;
    public int shapeType = 0;
    public int effectType = 0;
	public PathReceiver pathReceiver = null;

    /**
     * Callback from ScrawlView; the latest flag replaces the previous one, so a false report
     * removes the exit prompt.
     */
    @Override
    public void onDrawed(boolean isDrawed) {
        confirmOnExit = isDrawed;
    }

    /**
     * With drawing present, a dialog offers save, leave without saving, or cancel. Save goes
     * through showSaveDialog, whose SaveTask finishes the activity after writing; cancel only
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (confirmOnExit) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.exit);
            builder.content(R.string.scrawl_exit);
            builder.positiveText(R.string.scrawl_exit_save);
            builder.neutralText(R.string.scrawl_exit_nosave);
            builder.negativeText(R.string.cancel);
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        showSaveDialog();
                    } else if (which == DialogAction.NEUTRAL) {
                        finish();
                    }
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    public void shareScreenshot(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);

        Uri contentUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, FileProviderHelper.getAuthority(context), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentUri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, activity.getTitle()));

    }

	/**
	 * Also re-arms the select-all behaviour of the name field. Nulling the field after
	 * unregistering keeps a second call from unregistering the same receiver twice, which would
	 * throw.
	 */
	public final void unregisterPathReceiver() {
		selectAllPending = true;
        if (pathReceiver != null) {
        	context.unregisterReceiver(pathReceiver);
        	pathReceiver = null;
		}
	}

	/**
	 * Timestamp used as the default file name, with the parts joined by dots; hh is the 12-hour
	 * hour field.
	 */
	public String getCurrentTimeName() {
        return DateFormat.format("yyyy.MM.dd.hh.mm.ss", new Date()).toString();
	}


	/**
	 * Only ever hides the panel, unlike togglePalette, which can also open it.
	 */
	public final void hidePalette() {
		if (palettePanel.getVisibility() == View.VISIBLE) {
			palettePanel.setVisibility(View.GONE);
		}
	}

	/**
	 * The button index doubles as the effect code read by applyMaskFilter: 0 none, 1 emboss, 2
	 * blur. The first button starts highlighted to match the effectType of 0 that applyDefaultPen
	 * sets.
	 */
	public final void initEffectButtons() {
		effectButtons = new ArrayList<ImageButton>();
        effectButtons.add(findViewById(R.id.effect1));
        effectButtons.add(findViewById(R.id.effect2));
        effectButtons.add(findViewById(R.id.effect3));

        int size = effectButtons.size();
        for (int i = 0; i < size; i += 1) {
            ImageButton ib = effectButtons.get(i);
            ib.setTag(i);
            ib.setOnClickListener(new EffectClickListener());
        }

        effectButtons.get(0).setBackgroundResource(R.drawable.pen_selected_white);
	}

	/**
	 * Tags each color button with its ARGB value, so ColorClickListener reads the color straight
	 * from the tapped view; the fourth entry becomes the default pen color in applyDefaultPen.
	 */
	public final void initColorButtons() {
		penColors[0] = 0xffd81f1f;
        penColors[1] = 0xffff9000;
        penColors[2] = 0xff5acf21;
        penColors[3] = 0xff24a5ff;
        penColors[4] = 0xffab34ff;
        penColors[5] = 0xffff34b0;
        penColors[6] = 0xffffffff;
        penColors[7] = 0xff000000;
        colorButtons = new ArrayList<ImageButton>();
        colorButtons.add(findViewById(R.id.pencolor1));
        colorButtons.add(findViewById(R.id.pencolor2));
        colorButtons.add(findViewById(R.id.pencolor3));
        colorButtons.add(findViewById(R.id.pencolor4));
        colorButtons.add(findViewById(R.id.pencolor5));
        colorButtons.add(findViewById(R.id.pencolor6));
        colorButtons.add(findViewById(R.id.pencolor7));
        colorButtons.add(findViewById(R.id.pencolor8));

        int size = colorButtons.size();
        for (int i = 0; i < size; i += 1) {
            ImageButton ib = colorButtons.get(i);
            ib.setTag(penColors[i]);
            ib.setOnClickListener(new ColorClickListener());
        }
	}

	/**
	 * Tags the shape buttons with drawer types. The first type, 8, is the type that
	 * applyDefaultPen creates, which is why the first button starts highlighted.
	 */
	public final void initShapeButtons() {
		// drawer types passed to DrawerFactory
		shapeTypes[0] = 8;
        shapeTypes[1] = 1;
        shapeTypes[2] = 2;
        shapeTypes[3] = 4;
        shapeTypes[4] = 3;
        shapeButtons = new ArrayList<ImageButton>();
        shapeButtons.add(findViewById(R.id.shape1));
        shapeButtons.add(findViewById(R.id.shape2));
        shapeButtons.add(findViewById(R.id.shape3));
        shapeButtons.add(findViewById(R.id.shape4));
        shapeButtons.add(findViewById(R.id.shape5));

        int size = shapeButtons.size();
        for (int i = 0; i < size; i += 1) {
            ImageButton ib = shapeButtons.get(i);
            ib.setTag(shapeTypes[i]);
            ib.setOnClickListener(new ShapeClickListener());
        }
        shapeButtons.get(0).setBackgroundResource(R.drawable.pen_selected_white);
	}

	/**
	 * Restores the drawer saved when the palette opened and reapplies the pending palette values
	 * to it. If no pen or eraser click has saved a drawer yet, only the touch mode and the
	 * highlight change, and the current drawer stays.
	 */
	public final void selectPen() {

		setTouchDisabled(false);
		clearToolHighlights();
        penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        
        if (savedDrawer != null) {
            currentDrawer = savedDrawer;
            applyPenSettings();
            scrawlView.setDrawing(currentDrawer);
        }
    }

    // The file name view is only prepared; saving starts at once with the default name and path.
    public final boolean showSaveDialog() {
    	// Registering here lets PathReceiver update pathView while this method runs;
    	// unregisterPathReceiver at the end removes it again.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("android.intent.action.DOWNLOAD_PATH");
    	pathReceiver = new PathReceiver();

    	context.registerReceiver(pathReceiver, filter);
        LayoutInflater inflater = LayoutInflater.from(this);
        View modifyFileView = inflater.inflate(R.layout.capture_path_modify, null);
        ScrollView scrollView = modifyFileView.findViewById(R.id.capture_confirm_wrapper);
        scrollView.requestFocus();

        LinearLayout filenameLayout = modifyFileView.findViewById(R.id.capcure_filename_layout);
        LinearLayout filepathLayout = modifyFileView.findViewById(R.id.capcure_filepath_layout);
        fileNameEdit = modifyFileView.findViewById(R.id.capcurealert_filename);
        fileNameEdit.setText(getCurrentTimeName());

        TextView filepathTitle = modifyFileView.findViewById(R.id.capcure_filepath_title);

        pathView = modifyFileView.findViewById(R.id.capcurealert_filepath);
        fileNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fileNameEdit.hasFocus();
                fileNameEdit.requestFocus();
                fileNameEdit.setFocusable(true);
                fileNameEdit.hasFocus();
                return false;
            }
        });

        fileNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection happens only on the first click after a reset, so later clicks can
                // place the cursor normally.
                if (selectAllPending) {
                    fileNameEdit.selectAll();
                    selectAllPending = false;
                    fileNameEdit.setCursorVisible(true);
                }
            }
        });
        // The path is shown with the /storage/sdcard0 prefix swapped for a localized label; paths
        // without that prefix appear unchanged.
        lastSavePath = SavePaths.getSaveDir(getApplicationContext()).toString();
        String displayPath = lastSavePath.replace("/storage/sdcard0", context.getString(R.string.capture_mobile));
        pathView.setText(displayPath);
        // Tapping the path starts a separate activity by its action name; only a
        // NullPointerException from that call is caught.
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("com.ume.sumebrowser.intent.FileVolumActivity");
                    ScrawlActivity.this.startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Uses the name field as it stands now, with ".png" appended, and the directory itself, not
        // its labelled text; sendResult true means the saved path is posted as an event instead of
        // shared.
        String fileName = fileNameEdit.getText().toString();
        AsyncTask<Void, Integer, String> task = new SaveTask(true, fileName + ".png", lastSavePath);
        task.execute();
		// The task already holds its name and directory as constructor arguments, so removing the
		// receiver now does not change what it saves.
		unregisterPathReceiver();
        return false;

    }

    /**
     * Saves off the main thread and finishes the activity in every outcome; sendResult decides
     * what happens to a successful path, with true posting it and false sharing it.
     */
    public class SaveTask extends AsyncTask<Void, Integer, String> {
    	public boolean sendResult = false;
    	public String fileName;
    	public String directory;

    	public SaveTask(boolean sendResult, String fileName, String directory) {
    		this.sendResult = sendResult;
    		this.fileName = fileName;
    		this.directory = directory;
    	}

		@Override
		public String doInBackground(Void... params) {
			return ScrawlActivity.this.saveBitmapAndScan(fileName, directory);
		}

		@Override
		public void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
            if (filePath != null) {
            	if (sendResult) {
            		EventBus.getInstance().post(new EventMessage(773, filePath));
            	} else {
            		shareScreenshot(filePath, ScrawlActivity.this);
            	}
            } else {
                ToastUtils.show(getApplicationContext(), R.string.screenshot_save_failed, Toast.LENGTH_SHORT);
            }
            finish();
		}
    }

    /**
     * Accepts only the DOWNLOAD_PATH action and ignores empty path extras, so pathView keeps its
     * text in those cases.
     */
    public final class PathReceiver extends BroadcastReceiver {
    	public PathReceiver() {}

    	@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.DOWNLOAD_PATH")) {
				String path = intent.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					pathView.setText(path);
				}
			}

		}
    }

	/**
	 * Returns the path written by scrawlView.saveBitmap and broadcasts a media scan for it. If
	 * saveBitmap returns null, building the File throws, the catch runs and null is returned. If
	 * saveBitmap itself throws, null is returned.
	 */
	public String saveBitmapAndScan(String fileName, String filePath) {
		String fileSave = null;
		try {
	        fileSave = scrawlView.saveBitmap(fileName, filePath);

            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileSave)));
            sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSave;
	}

	/**
	 * The eraser drawer gets penSize as its stroke width through switchDrawTool.
	 */
	public final void selectEraser() {
		setTouchDisabled(false);
		clearToolHighlights();
        penEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        // drawer type of the eraser
        switchDrawTool(6);
    }

    /**
     * Must run after initColorButtons and initSizeButtons because it reads their tags. Color
     * button 3 gives penColors[3], and size button 2 gives 9, doubled to a width of 18. It also
     * creates drawerFactory, so it has to come before any tool switch.
     */
    public final void applyDefaultPen() {
        colorButtons.get(3).setBackgroundResource(R.drawable.pen_selected_white);
        sizeButtons.get(2).setBackgroundResource(R.drawable.pen_selected_white);

        PenSettings.getInstance().setPen((Integer) colorButtons.get(3).getTag(), (Integer) sizeButtons.get(2).getTag() * 2);
        drawerFactory = new DrawerFactory();
        currentDrawer = drawerFactory.createDrawer(8);
        penColor = (Integer) colorButtons.get(3).getTag();
        penSize = (Integer) sizeButtons.get(2).getTag() * 2;
        effectType = 0;
        shapeType = 8;
        scrawlView.setDrawing(currentDrawer);
    }

	/**
	 * Pushes the pending fields into the drawer in order: color and width on currentDrawer, then a
	 * new drawer of shapeType, then the mask filter. The filter step comes last, so it acts on the
	 * drawer that switchDrawTool has just installed. An effectType of -1 skips the filter step.
	 */
	public final void applyPenSettings() {
		if (penColor != 0) {
			currentDrawer.setColor(penColor);
		}

		if (penSize != 0) {
			currentDrawer.setStrokeWidth(penSize);
		}

		if (shapeType != 0) {
			switchDrawTool(shapeType);
		}

		if (effectType != -1) {
			applyMaskFilter(effectType);
		}
	}

	/**
	 * Maps effect codes onto the paint: 0 clears any filter, 1 sets emboss, 2 sets blur. Any other
	 * code returns early and leaves the existing filter in place.
	 */
	public final void applyMaskFilter(int type) {
		MaskFilter maskFilter;
		Paint paint = currentDrawer.getPaint();
		switch (type) {
		case 1:
			maskFilter = embossFilter;
			break;
		case 2:
			maskFilter = blurFilter;
			break;
		case 0:
			maskFilter = null;
			break;
		default:
			return;
		}

		paint.setMaskFilter(maskFilter);
	}

    /**
     * Removes the selected background from all four tool buttons, so exactly one can be
     * highlighted afterwards.
     */
    public final void clearToolHighlights() {
    	penHandButton.setBackground(null);
        penSelectButton.setBackground(null);
        penEraserButton.setBackground(null);
        penTextButton.setBackground(null);
    }

    /**
     * Keeps drawing and scrolling mutually exclusive: when disabled, the canvas ignores touches
     * and the scroll view scrolls.
     */
    public final void setTouchDisabled(boolean disabled) {
        touchDisabled = disabled;
        scrawlView.setTouchable(!disabled);
        picScrollView.setScrollable(touchDisabled);
    }

    /**
     * Called by the OK button. In pen mode the color is set on the current drawer before selectPen
     * swaps in savedDrawer and reapplies every setting.
     */
    public final void resumeCurrentTool() {
    	if (isPenMode) {
            currentDrawer.setColor(penColor);
            selectPen();
        } else {
            selectEraser();
        }
    }

    /**
     * Replaces the drawer with a new one of the given type and carries over only penSize; the
     * color and mask filter are left to the caller.
     */
    public final void switchDrawTool(int toolType) {
    	currentDrawer = drawerFactory.createDrawer(toolType);
    	currentDrawer.setStrokeWidth(penSize);
    	if (currentDrawer != null) {
    		scrawlView.setDrawing(currentDrawer);
    	}
    }

	/**
	 * The palette listeners share one pattern: clear every sibling's highlight, store the tag in a
	 * field, and highlight the tapped view. They never touch the drawer; the stored value takes
	 * effect when OK or the palette checkbox leads to selectPen.
	 */
	public class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (ImageButton ib : colorButtons) {
                ib.setBackgroundDrawable(null);
            }
            penColor = (Integer) view.getTag();
            view.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    public class SizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (ImageButton ib : sizeButtons) {
                ib.setBackgroundDrawable(null);
            }
            // The tags hold sizeValues entries and the width is doubled, so the largest value, 20,
            // becomes a stroke of 40.
            penSize = (Integer) view.getTag() * 2; 
            view.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    public class ShapeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (ImageButton ib : shapeButtons) {
                ib.setBackgroundDrawable(null);
            }
            shapeType = (Integer) view.getTag();
            view.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    public class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            for (ImageButton ib : effectButtons) {
                ib.setBackgroundDrawable(null);
            }
            effectType = (Integer) view.getTag();
            view.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

	/**
	 * Size tags are the listed values; both SizeClickListener and applyDefaultPen double them into
	 * stroke widths.
	 */
	public final void initSizeButtons() {
		
		sizeValues[0] = 3;
        sizeValues[1] = 6;
        sizeValues[2] = 9;
        sizeValues[3] = 12;
        sizeValues[4] = 15;
        sizeValues[5] = 20;
        sizeButtons = new ArrayList<ImageButton>();
        sizeButtons.add(findViewById(R.id.size1));
        sizeButtons.add(findViewById(R.id.size2));
        sizeButtons.add(findViewById(R.id.size3));
        sizeButtons.add(findViewById(R.id.size4));
        sizeButtons.add(findViewById(R.id.size5));
        sizeButtons.add(findViewById(R.id.size6));

        int size = sizeButtons.size();
        for (int i = 0; i < size; i += 1) {
            ImageButton ib = sizeButtons.get(i);
            ib.setTag(sizeValues[i]);
            ib.setOnClickListener(new SizeClickListener());
        }
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the palette when it is closed and closes it otherwise. Pen mode shows the color, size,
	 * shape and effect rows; eraser mode shows only the size row.
	 */
	public final void togglePalette() {
		if (isPenMode) {
			if (palettePanel.getVisibility() != View.VISIBLE) {
    			palettePanel.setVisibility(View.VISIBLE);
    			colorLayout.setVisibility(View.VISIBLE);
    			sizeLayout.setVisibility(View.VISIBLE);
    			shapeLayout.setVisibility(View.VISIBLE);
    			effectLayout.setVisibility(View.VISIBLE);
       		} else {
       			palettePanel.setVisibility(View.GONE);
       		}
    	} else {
    		if (palettePanel.getVisibility() != View.VISIBLE) {
    			palettePanel.setVisibility(View.VISIBLE);
    			colorLayout.setVisibility(View.GONE);
    			sizeLayout.setVisibility(View.VISIBLE);
    			shapeLayout.setVisibility(View.GONE);
    			effectLayout.setVisibility(View.GONE);
    			picScrollView.postInvalidate();
       		} else {
       			palettePanel.setVisibility(View.GONE);
       		}
    	}
	}

	/**
	 * A TopHeight extra of 0 requests a full-screen window without a title, which must happen
	 * before setContentView. The Whole extra picks the whole-page layout and starts in hand mode.
	 * Without a captured bitmap the activity closes at once, before any view is bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
        EventBus.getInstance().register(this);
        int topHeight = getIntent().getIntExtra("TopHeight", 0);
        if (0 == topHeight) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
		boolean whole = getIntent().getBooleanExtra("Whole", false);
		int layoutId = R.layout.scrawl_window;
		if (whole) {
			layoutId = R.layout.scrawl_window_whole;
		}
		setContentView(layoutId);
		int orientation = getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

		if (CaptureHolder.getInstance().bitmap == null) {
			finish();
			return;
		}
        scrawlView = this.findViewById(R.id.scrawlview);
        scrawlView.setOnDrawedListener(this);
        // The canvas is sized to the bitmap in pixels, so the scroll view can pan over images
        // larger than the screen.
        ViewGroup.LayoutParams params = scrawlView.getLayoutParams();
        params.height = CaptureHolder.getInstance().bitmap.getHeight();
        params.width = CaptureHolder.getInstance().bitmap.getWidth();
        scrawlView.setBitmap(CaptureHolder.getInstance().bitmap);
        scrawlView.setTouchable(!touchDisabled);
    	picScrollView = this.findViewById(R.id.scrollview);
    	picScrollView.setScrollable(touchDisabled);

        saveButton = this.findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        shareButton = this.findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        okButton = this.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        discardButton = this.findViewById(R.id.discard);
        discardButton.setOnClickListener(this);

        // Both filters are built once and reused by applyMaskFilter across every drawer switch.
        embossFilter = new EmbossMaskFilter(new float[] { 1f, 1f, 1f }, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        penHandButton = this.findViewById(R.id.pen_hand);
        penHandButton.setOnClickListener(this);
        // INVISIBLE hides the hand button but keeps its space in the layout.
        if (CaptureWindow.hasCapturedBitmap) {
        	penHandButton.setVisibility(View.INVISIBLE);
		} else {
	        penHandButton.setVisibility(View.VISIBLE);
		}
        
        penSelectButton = this.findViewById(R.id.pen_select);
        penSelectButton.setOnClickListener(this);
        penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);

        penUndoButton = this.findViewById(R.id.pen_undo);
        penUndoButton.setOnClickListener(this);

        penEraserButton = this.findViewById(R.id.pen_eraser);
        penEraserButton.setOnClickListener(this);

        penTextButton = this.findViewById(R.id.pen_text);
        penTextButton.setOnClickListener(this);

        penPaletteCheck = this.findViewById(R.id.pen_palette);
        penPaletteCheck.setOnCheckedChangeListener(this);

        palettePanel = this.findViewById(R.id.palettelayout);
        colorLayout = this.findViewById(R.id.scrawl_window_color);
        sizeLayout = this.findViewById(R.id.scrawl_window_size);
        shapeLayout = this.findViewById(R.id.scrawl_window_shape);
        effectLayout = this.findViewById(R.id.scrawl_window_effect);
        palettePanel.setVisibility(View.GONE);

        // Order matters here: applyDefaultPen reads the tags that these init calls set, and
        // selectPen needs the drawer that applyDefaultPen creates.
        initColorButtons();
        initSizeButtons();
        initShapeButtons();
        initEffectButtons();
        applyDefaultPen();

    	if (!whole) {
			selectPen();
		} else {
			setTouchDisabled(true);
			clearToolHighlights();
	        penHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
		}
	}

	/**
	 * Dispatches toolbar clicks by view identity; any other view falls through with no effect.
	 */
	@Override
	public void onClick(View view) {
		if (view == penHandButton) {
			hidePalette();
			setTouchDisabled(true);
			clearToolHighlights();
			penHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
			penPaletteCheck.setChecked(false);
			if (CaptureWindow.hasCapturedBitmap) {
				penHandButton.setVisibility(View.INVISIBLE);
			} else {
				penHandButton.setVisibility(View.VISIBLE);
			}
		} else if (view == penSelectButton) {
			// When switching from the eraser with the palette open, the panel is closed first, so
			// the togglePalette call below opens the pen layout instead of closing the panel.
			if (!isPenMode && palettePanel.getVisibility() == View.VISIBLE) {
				palettePanel.setVisibility(View.GONE);
			}
			isPenMode = true;
			setTouchDisabled(false);
			clearToolHighlights();
			penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);
			// The drawer is copied before the palette opens, so selectPen can later restore it
			// with the new settings.
			savedDrawer = drawerFactory.copyDrawer(currentDrawer);
			togglePalette();
			penPaletteCheck.setChecked(false);
		} else if (view == penUndoButton) {
			scrawlView.undo();
			hidePalette();
			penPaletteCheck.setChecked(false);
		} else if (view == penEraserButton) {
			// Mirrors the pen branch: closing an open pen palette makes togglePalette open the
			// size-only eraser layout.
			if (isPenMode && palettePanel.getVisibility() == View.VISIBLE) {
				palettePanel.setVisibility(View.GONE);
			}
			isPenMode = false;
			setTouchDisabled(false);
			clearToolHighlights();
			penEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
			savedDrawer = drawerFactory.copyDrawer(currentDrawer);
			togglePalette();
			penPaletteCheck.setChecked(false);
		} else if (view == penTextButton) {
			setTouchDisabled(false);
			clearToolHighlights();
			penTextButton.setBackgroundResource(R.drawable.scrawl_selected_black);
			// drawer type of the text tool
			switchDrawTool(7);
			penPaletteCheck.setChecked(false);
		} else if (view == saveButton) {
			showSaveDialog();
		} else if (view == shareButton) {
			// Share saves to the default directory under a timestamp name, with no dialog;
			// SaveTask then opens the chooser.
			String defPath = SavePaths.getSaveDir(getApplicationContext()).toString();
			AsyncTask<Void, Integer, String> task = new SaveTask(false, getCurrentTimeName() + ".png", defPath);
			task.execute();
		} else if (view == okButton) {
			// OK applies the pending palette choices through resumeCurrentTool and then closes the
			// palette.
			penPaletteCheck.setChecked(false);
			resumeCurrentTool();
			hidePalette();
		} else if (view == discardButton) {
			finish();
		}
	}

    /**
     * The checked value is ignored; the palette's current visibility decides whether it opens or
     * closes, and opening it also reapplies the current tool.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button == penPaletteCheck) {
        	if (isPenMode) {
        		if (palettePanel.getVisibility() != View.VISIBLE) {
        			palettePanel.setVisibility(View.VISIBLE);
        			colorLayout.setVisibility(View.VISIBLE);
        			sizeLayout.setVisibility(View.VISIBLE);
        			shapeLayout.setVisibility(View.VISIBLE);
        			effectLayout.setVisibility(View.VISIBLE);
        			selectPen();
        		} else {
        			palettePanel.setVisibility(View.GONE);
        		}
        	} else {
        		if (palettePanel.getVisibility() != View.VISIBLE) {
        			palettePanel.setVisibility(View.VISIBLE);
        			colorLayout.setVisibility(View.GONE);
        			sizeLayout.setVisibility(View.VISIBLE);
        			shapeLayout.setVisibility(View.GONE);
        			effectLayout.setVisibility(View.GONE);
        			selectEraser();
        		} else {
        			palettePanel.setVisibility(View.GONE);
        		}
        	}
       	}
	}

	/**
	 * scrawlView stays null when onCreate ended early for a missing bitmap, hence the check; the
	 * EventBus registration made in onCreate is always undone.
	 */
	@Override
	public void onDestroy() {
		if (scrawlView != null) {
			scrawlView.release();
		}
		EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@OnEvent
	public void onAccept(EventMessage event) {
	}
}
