/*
 * Shows the ad-block whitelist stored through BookmarkDao as a list, adds a URL through an input
 * dialog and removes one through each row's delete button. onCreate reads the night-mode flag from
 * the launching intent, binds the views, sets up the toolbar and list, then applies the theme.
 * After an add the list is reloaded from the DAO, while a delete removes the database entry and
 * then the single adapter row. The inner adapter reads the activity's nightMode for each row it
 * binds, so the flag must be set before the list is built.
 */
package com.calnevia.browser.settings.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.core.db.AdblockWhitelist;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import java.util.List;

import theme.ThemeManager;

import util.UrlUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

public class AdblockWhiteListActivity extends BaseSwipeBackActivity {

    /**
     * Set once in onCreate and then read by the add dialog's theme, the adapter's text colour and
     * the delete icon chosen for each row.
     */
    public boolean nightMode;
    public WhiteListAdapter adapter;

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public TextView doneView;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_adblock_white_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to false when the intent lacks the extra that launch normally puts there.
        nightMode = intent.getBooleanExtra("nightMode", false);

        // Must run first, because the setup and theme methods dereference every field it fills.
        bindViews();
        setupToolbar();
        setupRecyclerView();
        applyTheme(nightMode);
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);

        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        doneView = findViewById(R.id.done);

        // The list is looked up inside rootLayout under the platform id android.R.id.list, not an
        // app id.
        recyclerView = rootLayout.findViewById(android.R.id.list);
    }

    private void setupToolbar() {
        titleView.setText(R.string.setting_adblock_white_list);
        doneView.setVisibility(View.VISIBLE);
        doneView.setText(R.string.add);

        // The title acts as the back button and "done" as the add button; handleClick tells them
        // apart by view identity.
        titleView.setOnClickListener(v -> handleClick(v));
        doneView.setOnClickListener(v -> handleClick(v));
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.applicationContext));
        // The text colour is fixed when the adapter is built, so rows keep it even if nightMode
        // changed afterwards.
        adapter = new WhiteListAdapter(this.applicationContext, R.layout.item_adblock_white_list, nightMode ? defaultTextColorNight : defaultTextColor);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(getWhitelist());
        // Fires only for child views registered with addOnClickListener in convert, which is just
        // the delete button.
        adapter.setOnItemChildClickListener((adapter, view, position) -> deleteWhitelistItem(adapter, view, position));
    }

    private void handleClick(View v) {
        if (v == doneView) {
            showAddDialog();
        } else if (v == titleView) {
            finish();
        }
    }

    private void applyTheme(boolean nightMode) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            titleView.setTextColor(defaultTextColorNight);
            doneView.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            // A non-default, built-in theme supplies its own colours and background
            if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(this.applicationContext));
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg);
            }
        }
    }

    /**
     * Static accessor that the inner adapter uses to read the outer activity's flag.
     */
    public static boolean isNightMode(AdblockWhiteListActivity adblockWhiteListActivity) {
        return adblockWhiteListActivity.nightMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdblockWhiteListActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    /**
     * The input callback is empty on purpose; all handling happens in onAny, and
     * autoDismiss(false) keeps the dialog open until onAddDialogAction dismisses it. Empty input
     * is not allowed.
     */
    public final void showAddDialog() {
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.add)
                .input(getString(R.string.setting_adblock_add_white_domain), null, false, (dialog, input) -> {

                })
                .cancelable(false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .autoDismiss(false)
                .onAny((dialog, which) -> onAddDialogAction(dialog, which))
                .show();
    }

    /**
     * Raw List whose elements are AdblockWhitelist, as deleteWhitelistItem casts them.
     */
    public final List getWhitelist() {
        return BookmarkDao.getInstance().getAdblockWhitelists();
    }

    public final void refreshList() {
        adapter.setNewData(getWhitelist());
    }

    /**
     * Positive with text that UrlUtils rejects sets an error and returns without dismissing, so
     * the user can edit. Valid text is saved, the list is reloaded and the dialog closes.
     * Negative, a missing edit text or an exception while saving all close the dialog.
     */
    public final void onAddDialogAction(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            EditText editText = dialog.getInputEditText();
            if (editText != null) {
                try {
                    String value = editText.getText().toString();
                    if (UrlUtils.isValidUrl(value)) {
                        BookmarkDao.getInstance().addAdblockWhitelist(value, 0);

                        refreshList();

                    } else {
                        // Keep the dialog open so the input can be corrected
                        editText.setError(getString(R.string.hint_invalid_url));
                        return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Also reached after a caught exception, so a failed save closes the dialog without
            // any message.
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Uses the activity's adapter field, not the callback parameter. A position at or past the
     * end, e.g. 3 in a list of size 3, is ignored. The database entry is removed by URL before the
     * row, so if that removal throws the row stays visible.
     */
    private void deleteWhitelistItem(BaseQuickAdapter adapter, View view, int position) {
        List<AdblockWhitelist> datas = this.adapter.getData();
        try {
            if (position < datas.size()) {
                AdblockWhitelist whitelist = datas.get(position);
                BookmarkDao.getInstance().removeAdblockWhitelist(whitelist.getUrl());
                this.adapter.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public class WhiteListAdapter extends BaseQuickAdapter<AdblockWhitelist, BaseViewHolder> {
        private final int mTextColor;

        public WhiteListAdapter(Context context, int layoutId, int textColor) {
            super(layoutId);
            mTextColor = textColor;
        }

        @Override
        public void convert(BaseViewHolder helper, AdblockWhitelist item) {
            try {
                TextView title = helper.itemView.findViewById(R.id.title);
                ImageButton delete = helper.itemView.findViewById(R.id.delete);
                delete.setImageResource(isNightMode(AdblockWhiteListActivity.this) ? R.mipmap.ic_close_all_night : R.mipmap.ic_close_all);
                title.setTextColor(mTextColor);
                title.setText(item.getUrl());
                helper.addOnClickListener(R.id.delete);
            } catch (Exception e) {
            }
        }
    }
}
