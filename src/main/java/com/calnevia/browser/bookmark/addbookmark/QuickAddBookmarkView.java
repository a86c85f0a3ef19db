/*
 * Provides a vertical panel of quick actions for the current page: the host supplies title, url
 * and icon with setBookmarkInfo and a DismissCallback with setClickListener. Each tap on the edit
 * button or one of the three action rows hands the stored page data to ShortcutHelper to edit a
 * bookmark, add a bookmark, add a speed dial entry or place a home screen shortcut, then asks the
 * host to dismiss the panel. Adding a bookmark is skipped with a toast when BookmarkDao already
 * holds the url. setNightMode restyles the panel for the dark palette.
 */
package com.calnevia.browser.bookmark.addbookmark;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import shortcut.ShortcutHelper;

import com.calnevia.browser.R;
import com.calnevia.browser.core.db.BookmarkDao;

import util.ToastUtils;

/**
 * 快速书签项
 */

public class QuickAddBookmarkView extends LinearLayout implements View.OnClickListener {

    public DismissCallback dismissCallback;
    public Context context;

    public TextView titleView, addBookmarkText, addSpeedDialText, addHomeText;
    public ImageButton editButton;

    public View divider, addToBookmarkLayout, addToBookmarkSelected,
            addToSpeedDialLayout, addToSpeedDialSelected, addToHomeLayout;

    /**
     * Null until setBookmarkInfo runs; onClick passes them on as they stand.
     */
    public String title, url;
    public Bitmap icon;

    public QuickAddBookmarkView(Context context) {
        this(context, null);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickAddBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates with this as the root so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_quick_add_bookmark, this);

        this.context = context;

        titleView = findViewById(R.id.title);

        editButton = findViewById(R.id.edit_bookmark);
        divider = findViewById(R.id.divider);

        addToBookmarkLayout = findViewById(R.id.bookmark_addto_bookmark_layout);
        addToBookmarkSelected = findViewById(R.id.bookmark_addto_bookmark_selected);

        addToSpeedDialLayout = findViewById(R.id.bookmark_addto_speeddial_layout);
        addToSpeedDialSelected = findViewById(R.id.bookmark_addto_speeddial_selected);

        addToHomeLayout = findViewById(R.id.bookmark_addto_home_layout);

        addBookmarkText = findViewById(R.id.add_bookmark_text);
        addSpeedDialText = findViewById(R.id.add_speeddial_text);
        addHomeText = findViewById(R.id.add_home_text);

        editButton.setOnClickListener(this);
        addToBookmarkLayout.setOnClickListener(this);
        addToSpeedDialLayout.setOnClickListener(this);
        addToHomeLayout.setOnClickListener(this);
    }

    public void setBookmarkInfo(String title, String url, Bitmap icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;

        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        if (view == editButton) {
            ShortcutHelper.editBookmark(context, -1, title, url, icon);
        } else if (view == addToBookmarkLayout) {
            // Duplicate check by url: an existing url only shows a toast, and no second bookmark
            // is created.
            if (BookmarkDao.getInstance().containsUrl(url)) {
                ToastUtils.show(context, R.string.hint_bookmark_url_exist, Toast.LENGTH_SHORT);
            } else {
                ShortcutHelper.addBookmark(context, -1, title, url, icon);
            }
        } else if (view == addToSpeedDialLayout) {
            ShortcutHelper.addToSpeedDial(context, title, url, icon);
        } else if (view == addToHomeLayout) {
            ShortcutHelper.addToHomeScreen(context, title, url);
        }

        // Runs after every branch, the duplicate toast included; nothing is dismissed when no
        // callback has been set.
        if (dismissCallback != null) {
            dismissCallback.dismiss();
        }
    }

    public void setClickListener(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setNightMode(boolean isNightMode) {
        // Text colors and the edit icon change only here, so a later day call keeps the night
        // colors and icon; the day branch resets the background and divider only.
        if (isNightMode) {
            setBackgroundResource(R.drawable.bg_bottom_dialog_shape_night);

            divider.setBackgroundResource(R.color.black_262a2e);

            int textColor = ColorUtils.getColor(context, R.color.default_text_color_night);
            titleView.setTextColor(textColor);
            addBookmarkText.setTextColor(textColor);
            addSpeedDialText.setTextColor(textColor);
            addHomeText.setTextColor(textColor);

            editButton.setImageResource(R.mipmap.ic_bookmark_edit_night);
        } else {
            setBackgroundResource(R.drawable.bg_bottom_dialog_shape);
            divider.setBackgroundResource(R.color.white_efefef);
        }
    }

    /**
     * Implemented by the host to close the panel after a tap is handled.
     */
    public interface DismissCallback {
        void dismiss();
    }
}
