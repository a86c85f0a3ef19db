/*
 * A vertical panel that shows a page title with an edit button and three action rows: add as
 * bookmark, add to speed dial, and add to the home screen. The caller must first pass the page's
 * title, url and icon through setBookmarkInfo, because each click hands those stored values to
 * BookmarkHelper. After any of the four clicks, the registered DismissListener is told to close
 * the panel. setNightMode restyles the inflated views and can be called after construction.
 */
package com.vs.browser.bookmark.addbookmark;

import com.vs.browser.bookmark.R;
import com.vs.browser.bookmark.utils.BookmarkHelper;
import com.vs.browser.data.bookmark.BookmarkManager;
import com.vs.common.util.ToastUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class QuickAddBookmarkView extends LinearLayout
        implements
        View.OnClickListener {

    /**
     * Callback run once at the end of every handled click, so the host can close whatever contains
     * this view.
     */
    public interface DismissListener{
        void dismiss();
    };

    public View addToBookmarkLayout;
    public View addToSpeedDialLayout;
    public View addToHomeLayout;

    public TextView addBookmarkText;
    public TextView addSpeedDialText;
    public TextView addHomeText;

    /**
     * Null until setBookmarkInfo runs; onClick passes these values on as they are.
     */
    public String title;
    public String url;
    public Bitmap icon;

    public Context context;

    public TextView titleView;
    public ImageButton editButton;
    public View divider;

    private ColorStateList dayTitleColors;
    private ColorStateList dayBookmarkTextColors;
    private ColorStateList daySpeedDialTextColors;
    private ColorStateList dayHomeTextColors;
    private Drawable dayEditIcon;


    public DismissListener clickListener;

    public QuickAddBookmarkView(Context context) {
        this(context, null, 0);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated directly into this LinearLayout, so the child lookups below only work
     * after that inflate call.
     */
    public QuickAddBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        
        // Vertical orientation makes the inflated children stack top to bottom.
        this.setOrientation(LinearLayout.VERTICAL);;
        LayoutInflater.from(context).inflate(R.layout.view_quick_add_bookmark, this);
        this.context = context;
        titleView = (TextView) findViewById(R.id.title);
        editButton = (ImageButton) findViewById(R.id.edit_bookmark);
        divider = findViewById(R.id.divider);

        addToBookmarkLayout = findViewById(R.id.bookmark_addto_bookmark_layout);
        findViewById(R.id.bookmark_addto_bookmark_selected);
        addToSpeedDialLayout = findViewById(R.id.bookmark_addto_speeddial_layout);
        findViewById(R.id.bookmark_addto_speeddial_selected);
        addToHomeLayout = findViewById(R.id.bookmark_addto_home_layout);
        addBookmarkText = (TextView) findViewById(R.id.add_bookmark_text);
        addSpeedDialText = (TextView) findViewById(R.id.add_speeddial_text);
        addHomeText = (TextView) findViewById(R.id.add_home_text);

        dayTitleColors = titleView.getTextColors();
        dayBookmarkTextColors = addBookmarkText.getTextColors();
        daySpeedDialTextColors = addSpeedDialText.getTextColors();
        dayHomeTextColors = addHomeText.getTextColors();
        dayEditIcon = editButton.getDrawable();

        // Clicks reach onClick only from these four views, so it compares v against exactly these
        // references.
        editButton.setOnClickListener(this);
        addToBookmarkLayout.setOnClickListener(this);
        addToSpeedDialLayout.setOnClickListener(this);
        addToHomeLayout.setOnClickListener(this);
    }

    /**
     * Only the title is displayed; url and icon are kept for onClick.
     */
    public void setBookmarkInfo(String title, String url, Bitmap icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;

        titleView.setText(title);
    }


    /**
     * A url that is already bookmarked only shows a toast and adds nothing. The listener is still
     * dismissed in that case, as it is after every branch.
     */
    @Override
    public void onClick(View v) {
        if (v == editButton) {
            BookmarkHelper.editBookmark(context, -1, title, url, icon);
        } else if (v == addToBookmarkLayout) {
            if(BookmarkManager.getInstance().hasBookmarkUrl(url)) {
                ToastUtils.showToast(context, R.string.hint_bookmark_url_exist, Toast.LENGTH_SHORT);
            } else
                BookmarkHelper.addBookmark(context, -1, title, url, icon);

        } else if (v == addToSpeedDialLayout) {
            BookmarkHelper.addSpeedDial(context, title, url, icon);
        } else if (v == addToHomeLayout) {
            BookmarkHelper.addToHome(context, title, url);
        }
        if (clickListener != null)
            clickListener.dismiss();
    }


    /**
     * Passing null is allowed, because onClick checks for null before calling dismiss.
     */
    public void setClickListener(DismissListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The true branch recolors the background, divider, all four texts and the edit icon. The
     * false branch restores the day backgrounds, text colors and edit icon.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            setBackgroundResource(R.drawable.bg_bottom_dialog_shape_night);
            divider.setBackgroundResource(R.color.black_262a2e);
            int color = ContextCompat.getColor(context, R.color.default_text_color_night);
            titleView.setTextColor(color);
            addBookmarkText.setTextColor(color);
            addSpeedDialText.setTextColor(color);
            addHomeText.setTextColor(color);

            editButton.setImageResource(R.mipmap.ic_bookmark_edit_night);
        } else {
            setBackgroundResource(R.drawable.bg_bottom_dialog_shape);
            divider.setBackgroundResource(R.color.white_efefef);
            titleView.setTextColor(dayTitleColors);
            addBookmarkText.setTextColor(dayBookmarkTextColors);
            addSpeedDialText.setTextColor(daySpeedDialTextColors);
            addHomeText.setTextColor(dayHomeTextColors);

            editButton.setImageDrawable(dayEditIcon);
        }
    }
}
