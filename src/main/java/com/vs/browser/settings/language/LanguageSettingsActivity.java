/*
 * Shows a list of languages built from two parallel string-array resources, marks the one held in
 * the settings store, and on a tap saves the tapped code and relaunches the app. onCreate reads
 * the settings store and night flag first, then builds the views, the list and its adapter, fills
 * the adapter, and applies colours last, because each step uses fields set by an earlier one. The
 * inner adapter colours each row and decides its check icon through the static accessors at the
 * end, which expose the activity's night flag, text colours and settings.
 */
package com.vs.browser.settings.language;

import app.store.BrowserComponents;
import app.base.data.store.settings.SettingsStore;
import app.util.ui.DelayedTasks;
import app.base.util.ui.StatusBarHelper;
import app.base.util.ui.TextColorHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;

import pure.lite.browser.R;

public class LanguageSettingsActivity extends BaseSwipeBackActivity {

    /**
     * Pairs the label shown in a row with the code that is written to the settings store when that
     * row is tapped.
     */
    public static class LanguageEntry {
        public String name;
        public String code;

        public LanguageEntry(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Keeps the row's label and check icon so convert can set them on each bind without looking
     * them up again.
     */
    public static class LanguageViewHolder extends BaseViewHolder {
        public TextView nameView;
        public ImageView checkIcon;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.wh);
            checkIcon = (ImageView) itemView.findViewById(R.id.s4);
        }
    }

    public TextView backButton;
    public RecyclerView recyclerView;
    public LanguageAdapter adapter;

    public SettingsStore preferences;
    public ArrayList<LanguageEntry> languages;

    public View backgroundView;
    public View toolbar;

    /**
     * Read once from the settings store in onCreate; both applyTheme and every row bind use this
     * copy, so it does not follow changes made while the screen is open.
     */
    public boolean nightMode;

    /**
     * Opens this screen with the flag as the nightMode extra; the onCreate shown takes night mode
     * from the settings store instead.
     */
    public static void start(Context context, boolean isNightMode) {
        Intent intent = new Intent(context, LanguageSettingsActivity.class);
        intent.putExtra("nightMode", isNightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.am;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to be set before the list is filled, since every row bind reads preferences to find
        // the current language.
        preferences = BrowserComponents.getInstance().getSettingsStore();
        nightMode = preferences.isNightMode();
        initViews();
        initTitle();
        // The adapter is created here, so this must run before loadLanguages, which calls
        // setNewData on it.
        initRecyclerView();
        loadLanguages();
        initOptional();
        applyTheme(nightMode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void initViews() {
        backgroundView = findViewById(R.id.qp);
        toolbar = findViewById(R.id.wo);
        backButton = (TextView) findViewById(R.id.wh);
    }

    public final void initTitle() {
        backButton.setText(R.string.lv);
        backButton.setOnClickListener(this::finishActivity);
    }

    public final void initOptional() {
        // No additional optional features for this activity
    }

    public final void loadLanguages() {
        // Names and codes are matched by index, so the codes array needs at least as many entries
        // as the names array or the loop below throws; the entry built from names[2] gets
        // codes[2].
        String[] languageNames = context.getResources().getStringArray(R.array.m);
        String[] languageCodes = context.getResources().getStringArray(R.array.l);

        languages = new ArrayList<>(languageNames.length);

        for(int i = 0; i < languageNames.length; i++) {
            languages.add(new LanguageEntry(languageNames[i], languageCodes[i]));
        }

        // Handing the list to the adapter triggers a bind for each visible row, which is when the
        // check icons are worked out.
        adapter.setNewData(languages);
    }

    public final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
         FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LanguageAdapter(context, R.layout.ct);
        recyclerView.setAdapter(adapter);
        // Row taps arrive in onLanguageClick with the adapter position of the tapped row.
        adapter.setOnItemClickListener(this::onLanguageClick);
    }

    private void finishActivity(View view) {
        finish();
    }

    private void onLanguageClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // A position outside the list, such as -1 for a row that is no longer bound, is
            // ignored.
            if(position < 0 || position >= languages.size()) {
                return;
            } else {
                LanguageEntry language = languages.get(position);
                // The code is stored before the restart is scheduled, so the relaunched process
                // reads the new language.
                preferences.setLanguage(language.code);
                restartApp(this);
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three looks: the night resources; the stock day resources when no theme is set
     * or the theme is the default or user-added; otherwise the theme's own status bar colour,
     * toolbar colour and background drawable.
     */
    public final void applyTheme(boolean isNightMode) {
        backButton.setActivated(isNightMode);

        if(isNightMode) {
            StatusBarHelper.applyStatusBar(this, true);
            toolbar.setBackgroundResource(R.drawable.fc);
            backgroundView.setBackgroundResource(R.color.bt);
            backButton.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = BrowserComponents.getInstance().getShortcutStore().getCurrentTheme();
            if(themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarHelper.applyStatusBar(this, false);
                toolbar.setBackgroundResource(R.drawable.fb);
                backgroundView.setBackgroundResource(R.color.bs);
            } else {
                StatusBarHelper.applyStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                backgroundView.setBackground(themeInfo.getThemeDrawable(context));
                int textColor = themeInfo.getDefaultTextColor();
                // A zero text colour is skipped, leaving the views' current text colours as they
                // are.
                if(textColor != 0) {
                    TextColorHelper.applyTextColor(backgroundView, textColor);
                }
            }
        }
    }

    // Relaunches the app after a short delay so the chosen language takes effect
    public static void restartApp(final Context context) {
        try {
            // Waits 300 ms before relaunching; the try only covers posting the task, since the
            // lambda itself runs later.
            DelayedTasks.postDelayed(() -> {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above the launch entry
                // point are cleared from the task.
                launchIntent.addFlags(67108864);
                context.startActivity(launchIntent);
                // Killing the current process after starting the launch intent makes the app come
                // up in a new process that loads the saved language from the start.
                Process.killProcess(Process.myPid());
            }, 300L);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public class LanguageAdapter extends BaseQuickAdapter<LanguageEntry, LanguageViewHolder> {

        public LanguageAdapter(Context context, int resId) {
            super(resId);
            this.mContext = context;
        }

        @Override
        public void convert(LanguageViewHolder viewHolder, LanguageEntry languageEntry) {
            // isSelected holds the activity's night flag, not a selection state; it only chooses
            // between the night and day text colours.
            boolean isSelected = isNightMode(LanguageSettingsActivity.this);
            viewHolder.nameView.setTextColor(isSelected ? getNightTextColor(LanguageSettingsActivity.this) : getDayTextColor(LanguageSettingsActivity.this));
            viewHolder.nameView.setText(languageEntry.name);
            SettingsStore settingsStore = getPreferences(LanguageSettingsActivity.this);
            // Only the row whose code equals the stored language shows the check icon; every other
            // row hides it with GONE.
            boolean showCheck = settingsStore.getLanguage().equals(languageEntry.code);
            viewHolder.checkIcon.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These static accessors let the inner adapter read the activity's fields by passing in the
     * outer instance.
     */
    public static SettingsStore getPreferences(LanguageSettingsActivity activity) {
        return activity.preferences;
    }

    public static boolean isNightMode(LanguageSettingsActivity activity) {
        return activity.nightMode;
    }

    public static int getDayTextColor(LanguageSettingsActivity activity) {
        return activity.dayTextColor;
    }

    public static int getNightTextColor(LanguageSettingsActivity activity) {
        return activity.nightTextColor;
    }
}
