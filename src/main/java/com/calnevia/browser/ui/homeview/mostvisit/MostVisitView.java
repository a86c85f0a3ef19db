/*
 * Card listing up to six most-visited bookmarks in a two-column grid. The constructor prepares the
 * layout manager; onFinishInflate finds the children, attaches the adapter, starts a background
 * load and attaches listeners. The database query runs on BackgroundExecutor and its result is
 * posted to the UI thread. A tap opens the URL and a long press opens a four-item menu. The delete
 * button asks before clearing every entry. The nightMode flag only chooses the dialog theme.
 */
package com.calnevia.browser.ui.homeview.mostvisit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;

import java.util.ArrayList;
import java.util.List;

import shortcut.ShortcutHelper;

import res.IdRes;
import res.LayoutRes;
import res.IconRes;
import res.StringRes;

import delegate.BrowserDelegate;

import util.UiThreadHelper;
import utils.UrlOpener;

import executor.BackgroundExecutor;

/**
 * 我的常用
 */
public class MostVisitView extends LinearLayout  {

    /**
     * Kept as passed, not as the application context, because the dialogs need it to be a live
     * Activity.
     */
    public Context context;
    public BrowserDelegate delegate;
    public TextView hintView;
    public ImageView deleteButton;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public MostVisitAdapter adapter;

    /**
     * Set through updateNightMode; used only to choose the dialog theme.
     */
    public boolean nightMode;

    /**
     * Keeps the database query off the UI thread.
     */
    public final void loadInBackground() {
        BackgroundExecutor.getInstance().execute(this::loadMostVisits);
    }

    public final void loadMostVisits() {
        // A null result leaves the adapter's current rows unchanged.
        final ArrayList<Bookmark> list = BookmarkDao.getInstance().getMostVisited(6);
        if (list != null) {
            // The adapter is touched only on the UI thread.
            UiThreadHelper.runOnUiThread(() -> showMostVisits(list));
        }
    }

    public final void showMostVisits(ArrayList<Bookmark> list) {
        adapter.setNewData(list);
    }

    public final void setListeners() {
        deleteButton.setOnClickListener(this::onDeleteClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
    }

    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<Bookmark> data = adapter.getData();
        // The bounds check drops clicks whose position no longer matches the data, for example
        // after a removal.
        if (position >= 0 && position < data.size()) {
            Bookmark bookmark = data.get(position);
            UrlOpener.openUrl(context, bookmark.getUrl(), false);
        }
    }

    public final void onDeleteClick(View view) {
        showClearDialog();
    }

    /**
     * The long press is consumed only when a bookmark is found at that position.
     */
    public final boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        List<Bookmark> data = adapter.getData();
        if (position >= 0 && position < data.size()) {
            Bookmark bookmark = data.get(position);
            showContextMenu(bookmark, position);
            return true;
        } else {
            return false;
        }
    }

    public final void showContextMenu(final Bookmark bookmark, final int position) {
        // Dialogs need an Activity that is still alive; otherwise the menu is silently skipped, as
        // are any exceptions thrown while building it.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The order fixes the index in onContextMenuItem: 0 opens in a new tab, 1 opens in the
        // background, 2 adds to speed dial and 3 deletes.
        String[] items = new String[] {
                context.getString(StringRes.contextmenu_open_in_new_tab),
                context.getString(StringRes.contextmenu_open_in_background),
                context.getString(StringRes.bookmark_menu_addto_speeddial),
                context.getString(StringRes.delete)
        };
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .items(items)
                    .itemsCallback((dialog, itemView, which, text) -> onContextMenuItem(bookmark, position, dialog, itemView, which, text))
                    .show();
        } catch (Exception ignore) {}
    }

    public final void onContextMenuItem(Bookmark bookmark, int position, MaterialDialog materialDialog, View v, int which, CharSequence text) {
        switch (which) {
            case 0:
                // After release the delegate is null, so both open actions do nothing.
                if (delegate != null) {
                    delegate.onOpenInNewTab(bookmark.getUrl());
                }
                return;
            case 1:
                if (delegate != null) {
                    delegate.onOpenInBackground(bookmark.getUrl());
                }
                return;
            case 2:
                // Passes whatever bitmap the adapter cached on the bookmark while binding it.
                ShortcutHelper.addToSpeedDial(context, bookmark.getTitle(), bookmark.getUrl(), bookmark.getFaviconBitmap());
                return;
            case 3:
                try {
                    // The row is removed only if the database delete does not throw; the position
                    // is the one captured when the menu opened.
                    BookmarkDao.getInstance().delete(bookmark);
                    adapter.remove(position);
                } catch (Exception ignore) {
                }
                return;
        }
    }

    public final void showClearDialog() {
        try {
            if (!(context instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .limitIconToDefaultSize();
            builder.theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .title(StringRes.history_delete_all_title)
                    .content(StringRes.history_delete_all_mostvisit_message)
                    .negativeText(StringRes.cancel)
                    .positiveText(StringRes.confirm)
                    .onAny(this::onClearConfirm)
                    .show();
        } catch (Exception ignore) {}
    }

    /**
     * onAny fires for every button, so only the positive one clears; cancelling does nothing.
     */
    public final void onClearConfirm(MaterialDialog materialDialog, DialogAction dialogAction) {
        if (dialogAction == DialogAction.POSITIVE) {
            BookmarkDao.getInstance().clearHistory();
            // Empties the grid without reloading it.
            adapter.setNewData(null);
        }
    }

    /////////////////MostVisitView/////////////////

    public MostVisitView(Context context) {
        this(context, null);
    }

    public MostVisitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MostVisitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        this.context = context;
        // Two columns, with auto-measure so the grid sizes to its content inside the card.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setAutoMeasureEnabled(true);
    }

    @Override
    public void onFinishInflate() {
        // The children exist only once inflation has finished, so the lookups and adapter setup
        // happen here rather than in the constructor.
        super.onFinishInflate();
        hintView = findViewById(IdRes.hint_most_visit);
        deleteButton = findViewById(IdRes.delete_most_visit);
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MostVisitAdapter(context, LayoutRes.item_most_visit);
        recyclerView.setAdapter(adapter);
        loadInBackground();
        setListeners();
    }

    /**
     * lightTheme selects the white delete icon; HomeView passes true only for a light theme that
     * is not the default.
     */
    public void updateNightMode(boolean nightMode, boolean lightTheme) {
        this.nightMode = nightMode;
        deleteButton.setImageResource(lightTheme ? IconRes.ic_close_all_white : IconRes.ic_close_all);
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Only drops the delegate; a background load already queued can still post its rows.
     */
    public void release() {
        delegate = null;
    }

    /**
     * Recolours the hint and, through the adapter, every grid row.
     */
    public void setTextColor(int textColor) {
        hintView.setTextColor(textColor);
        adapter.setTextColor(textColor);
    }
}
