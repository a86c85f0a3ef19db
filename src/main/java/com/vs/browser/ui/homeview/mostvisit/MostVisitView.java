/*
 * Home-page card that lists up to six most-visited pages in a two-column grid, with a button that
 * clears them all. onFinishInflate finds the child views, creates the adapter, loads the data and
 * attaches listeners. setNightMode and setTextColor use those views, so they work only after
 * inflation. A tap opens the page. A long press offers open in new tab, open in background, add to
 * speed dial or delete; the first two go through the HomeDelegate. Both dialogs appear only when
 * the context is an Activity that is neither finishing nor destroyed.
 */
package com.vs.browser.ui.homeview.mostvisit;

import app.core.browser.history.store.HistoryManager;
import app.core.browser.home.delegate.HomeDelegate;
import app.core.browser.speeddial.helper.SpeedDialHelper;
import app.core.common.stats.Statistics;
import app.core.common.util.BrowserLauncher;
import app.res.generated.values.Icons;
import app.res.generated.values.Ids;
import app.res.generated.values.Layouts;
import app.res.generated.values.Strings;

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
import com.vs.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class MostVisitView extends LinearLayout {

    public ImageView deleteButton;
    public TextView hintView;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public MostVisitAdapter adapter;
    public HomeDelegate delegate;
    public Context context;
    public boolean nightMode;

    public MostVisitView(Context context) {
        this(context, null);
    }

    public MostVisitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MostVisitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);

        this.context = context;
        // The grid manager is built here with two columns, so it already exists when
        // onFinishInflate attaches it to the list.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.o000O0o0(true);
    }
    /**
     * nightMode is only stored here; it picks the dialog theme later. isWallpaperSet chooses the
     * white close icon. deleteButton comes from onFinishInflate, so this must run after inflation.
     */
    public void setNightMode(boolean nightMode, boolean isWallpaperSet) {
        this.nightMode =  nightMode;
        deleteButton.setImageResource(isWallpaperSet ? Icons.ic_close_all_white : Icons.ic_close_all);
    }

    /**
     * Once the delegate is cleared, the new-tab and background menu items do nothing. A plain tap
     * still opens the page through BrowserLauncher.
     */
    public void clearDelegate() {
        delegate = null;
    }

    public final void loadMostVisitedData() {
        // The list is capped at six entries and replaces the adapter's data as a whole.
        ArrayList<Bookmark> mostVisit = HistoryManager.getInstance().getMostVisit(6);
        adapter.setNewData(mostVisit);
    }

    public final void setListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDeleteAllDialog();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Bookmark> data  = adapter.getData();
                // The position is checked against the current list, so an out-of-range value such
                // as -1 is ignored instead of throwing.
                if(position >= 0 && position < data.size()) {
                    Bookmark mostVisitItem = data.get(position);
                    BrowserLauncher.openUrl(context, mostVisitItem.getUrl(), false);
                    Statistics.onEvent("most_visit");
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<Bookmark> data = adapter.getData();
                if(position >= 0 && position < data.size()) {
                    Bookmark mostVisitItem = data.get(position);
                    showItemMenu(mostVisitItem, position);
                    // Returning true consumes the long press. An invalid position returns false,
                    // leaving the event unhandled.
                    return true;
                }

                return false;
            }
        });
    }

    public final void buildDeleteAllDialog() {
        try{
            // The dialog is shown only for an Activity context that is still alive. Any other
            // context, or any exception while building the dialog, results in no dialog and no
            // change.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.OooOOo();
                    builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
                    builder.Oooo00O(Strings.history_delete_all_title);
                    builder.OooOO0(Strings.history_delete_all_mostvisit_message);
                    builder.OooOo0o(Strings.cancel);
                    builder.OooOoo(Strings.confirm);
                    builder.OooOoOO(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only the positive button clears the history. Any other action leaves
                            // both the stored data and the grid untouched.
                            if(which == DialogAction.POSITIVE) {
                                HistoryManager.getInstance().clearMostVisit();
                                // Passing null empties the adapter's list, so the grid shows no
                                // items without a reload.
                                adapter.setNewData(null);
                            }
                        }
                    });
                    builder.OooOooo();
                }
            }
        }catch (Exception ignored) {}
    }

    /**
     * The position is captured when the menu opens and is the one removed if Delete is chosen.
     */
    public final void showItemMenu(final Bookmark bookmark, final int position) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // The order of these labels must match switch cases 0 to 3 below. Reordering one
            // without the other would run the wrong action.
            String[] items = new String[] {
                    context.getString(Strings.contextmenu_open_in_new_tab),
                    context.getString(Strings.contextmenu_open_in_background),
                    context.getString(Strings.bookmark_menu_addto_speeddial),
                    context.getString(Strings.delete)
            };
            try {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
                builder.items(items);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                if (delegate != null) {
                                    delegate.openInNewTab(bookmark.getUrl());
                                }
                                break;
                            case 1:
                                if (delegate != null) {
                                    delegate.openInBackground(bookmark.getUrl());
                                }
                                break;
                            case 2:
                                // This passes the bitmap the adapter stored on the bookmark. It is
                                // null when the bookmark has no favicon bytes or its row was never
                                // bound.
                                SpeedDialHelper.addSpeedDial(context,
                                        bookmark.getTitle(),
                                        bookmark.getUrl(),
                                        bookmark.getFaviconBitmap());
                                break;
                            case 3:
                                try{
                                    // The entry is deleted from history before the row is removed.
                                    // If the store call throws, the row stays on screen.
                                    HistoryManager.getInstance().deleteMostVisit(bookmark);
                                    adapter.remove(position);
                                }catch (Exception ignored) {}
                                break;
                        }
                    }
                });
                builder.OooOooo();
            }catch (Exception ignored) {}
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        hintView = (TextView) findViewById(Ids.hint_most_visit);
        deleteButton = (ImageView) findViewById(Ids.delete_most_visit);
        // The grid is found under the platform id android.R.id.list.
        recyclerView = (RecyclerView) findViewById(android.R.id.list);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new MostVisitAdapter(context, Layouts.item_most_visit);
        recyclerView.setAdapter(adapter);

        // Data is loaded into the new adapter first, and the click listeners are attached after
        // it.
        loadMostVisitedData();

        setListeners();
    }

    public void setDelegate(HomeDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Sets the color on the hint and on every grid item; the adapter call rebinds the rows so they
     * pick it up.
     */
    public void setTextColor(int textColor) {
        hintView.setTextColor(textColor);
        adapter.setTextColor(textColor);
    }
}
