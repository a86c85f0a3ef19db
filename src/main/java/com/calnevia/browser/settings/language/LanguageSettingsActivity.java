/*
 * Lists the languages from two parallel string arrays, marks the one whose code matches the stored
 * language preference, and on a tap stores the new code and relaunches the app so the whole UI
 * picks it up. onCreate reads the shared preferences and night mode first, then binds views,
 * builds the RecyclerView and its adapter, fills the list, and finally colours the screen. The
 * inner adapter reads the activity's languageSettings and nightMode fields while binding rows, so
 * those fields must be set before any row is drawn.
 */
package com.calnevia.browser.settings.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;
import com.calnevia.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;

import theme.ThemeManager;

import preferences.AppPreferences;

import util.UiThreadHelper;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

public class LanguageSettingsActivity extends BaseSwipeBackActivity{

    public View rootLayout;
    public View toolbarView;
    public TextView titleView;

    /**
     * Taken from preferences in onCreate; both applyTheme and the adapter's convert use it to
     * choose between the day and night text colours.
     */
    public boolean nightMode;

    public RecyclerView recyclerView;
    public LanguageAdapter adapter;

    /**
     * Shared with the adapter: convert compares each row's code with getLanguage() here, and
     * onLanguageClick writes the chosen code into it.
     */
    public AppPreferences       languageSettings;
    /**
     * Built in the same order as the adapter's data, so a click position indexes straight into
     * this list.
     */
    public ArrayList<LanguageItem> languageItems;

    private void reserved() {

    }

    /**
     * Restarts the app 300 ms later on the UI thread: it fetches this package's launch intent,
     * starts it with CLEAR_TOP, then kills the current process so the new process starts with the
     * stored language. The try only guards the posting; anything thrown inside run() is not caught
     * here.
     */
    public static void restartApp(final Context context) {
        try {
            UiThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid()); //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen with a nightMode extra; this activity's onCreate takes night mode from
     * preferences instead.
     */
    public static void start(final Context context, boolean nightMode) {
        Intent intent = new Intent(context, LanguageSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        languageSettings = ThemeManager.getInstance().getPreferences();
        nightMode = languageSettings.isNightMode();

        bindViews();
        initTitle();
        // Must run before loadLanguages, which pushes its list into the adapter created here.
        initRecyclerView();
        loadLanguages();
        reserved();
        // Runs last so every bound view exists before colours are set on it.
        applyTheme(nightMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTitle() {
        titleView.setText(R.string.setting_language_settings);
        titleView.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void applyTheme(final boolean nightMode) {
        // The activated state lets the title's drawables or colour state lists switch to their
        // night variants.
        titleView.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(LanguageSettingsActivity.this, true);
            toolbarView.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            titleView.setTextColor(defaultTextColorNight);
        } else {
            // apply theme.
            ThemeManager themeManager = ThemeManager.getInstance();
            ThemeInfo theme = themeManager.getThemeProvider().getCurrentTheme();
            // A missing, default or user-added theme falls back to the stock toolbar and gray
            // background; only other themes supply their own status bar colour, toolbar colour and
            // background drawable.
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(LanguageSettingsActivity.this, false);
                toolbarView.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);

            } else {
                StatusBarUtils.setStatusBarColor(LanguageSettingsActivity.this, false, theme.getStatusBarColor());
                toolbarView.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));

                final int textColor = theme.getDefaultTextColor();
                // A text colour of 0 means the theme gives none, so the existing text colours are
                // kept.
                if (textColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, textColor);
                }
            }
        }
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbarView = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
    }

    public final void loadLanguages() {
        // Row i pairs langs[i] with langCodes[i]; the loop is bounded by langs, so the code array
        // must be at least as long or this throws.
        final String[] langs       = applicationContext.getResources().getStringArray(R.array.support_language_list);
        final String[] langCodes   = applicationContext.getResources().getStringArray(R.array.support_language_code);

        languageItems = new ArrayList<LanguageItem>(langs.length);
        for (int i = 0; i < langs.length; i++) {
            languageItems.add(new LanguageItem(langs[i], langCodes[i]));
        }

        // Replaces whatever the adapter held, so calling this again rebuilds the list rather than
        // appending.
        adapter.setNewData(languageItems);
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);

        // 纵向布局
        recyclerView.setLayoutManager(new FixedLinearLayoutManager(applicationContext));

        adapter = new LanguageAdapter(applicationContext, R.layout.item_language);
        recyclerView.setAdapter(adapter);

        // Taps go to onLanguageClick with the adapter position.
        adapter.setOnItemClickListener((a, v, pos) -> onLanguageClick(a, v, pos));
    }

    public class LanguageAdapter extends BaseQuickAdapter<LanguageItem, LanguageHolder> {

        public LanguageAdapter(Context mContext, int layoutResId) {
            super(layoutResId);
            this.mContext = mContext;
        }

        @Override
        public void convert(LanguageHolder holder, LanguageItem item) {

            // Both the visible and the hidden branch set the icon state because holders are reused
            // for other rows.
            holder.titleText.setTextColor(nightMode ? defaultTextColorNight : defaultTextColor);
            holder.titleText.setText(item.name);
            // Only the row whose code equals the stored language shows the check icon; for
            // example, with a stored code matching the second array entry, only the second row
            // shows it.
            if (languageSettings.getLanguage().equals(item.code)) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    public final void onLanguageClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // Out-of-range positions are ignored; tapping the language already in use still stores
            // it and restarts the app.
            if (position >= 0 && position < languageItems.size()) {
                languageSettings.setLanguage(languageItems.get(position).code);
                restartApp(this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class LanguageItem {
        public String name;
        public String code;

        public LanguageItem(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    public static class LanguageHolder extends BaseViewHolder {

        public TextView titleText;
        public ImageView selectedIcon;

        /**
         * Looks up the row's title text and selected icon once, so convert only has to set values.
         */
        public LanguageHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            selectedIcon = itemView.findViewById(R.id.selected);
        }
    }

}
