/*
 * Shows the bottom bar styles from a string array as a single-choice list, checks the row that
 * matches the stored mode, and on a tap on a different row stores that row as the new mode and
 * posts event 257. The caller passes night mode as an intent extra; it picks the row text theme,
 * the status bar style and the dark toolbar and background.
 */
package com.calnevia.browser.settings.bottombar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevia.commonview.base.BaseSwipeBackActivity;

import event.EventBus;
import event.EventMessage;
import preferences.AppPreferences;
import theme.ThemeManager;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/** Picks the bottom bar style of the browser screen; a new choice is stored and posted as event 257. */
public class BottomSettingActivity extends BaseSwipeBackActivity {
    public AppPreferences appPreferences;
    public ListView listView;

    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, BottomSettingActivity.class);
        // Read back in onCreate, where a missing extra means day mode.
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bottom_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);
        appPreferences = ThemeManager.getInstance().getAppPreferences();
        TextView title = findViewById(R.id.title);
        title.setText(R.string.setting_layout_mode);
        title.setOnClickListener(v -> finish());
        listView = findViewById(android.R.id.list);
        // Single choice mode keeps one row checked, so a tap moves the radio mark with no extra
        // code.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // night rows take the dark overlay's text colours
        Context rowContext = nightMode ? new ContextThemeWrapper(this, R.style.ThemeOverlay_MaterialComponents_Dark) : this;
        listView.setAdapter(new ArrayAdapter<>(rowContext, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.bottombar_style)));
        // The stored mode doubles as the row position, so mode 0 checks the first style in the
        // array.
        listView.setItemChecked(appPreferences.getBottombarMode(), true);
        listView.setOnItemClickListener((parent, view, position, id) -> onStyleSelected(position));
        title.setActivated(nightMode);
        StatusBarUtils.setStatusBarNightMode(this, nightMode);
        if (nightMode) {
            findViewById(R.id.toolbar).setBackgroundResource(R.drawable.toolbar_bg_night);
            findViewById(R.id.root_layout).setBackgroundResource(R.color.content_bg_night);
            title.setTextColor(defaultTextColorNight);
        }
    }

    public final void onStyleSelected(int mode) {
        // A tap on the row that is already the stored mode changes nothing and posts no event.
        if (mode != appPreferences.getBottombarMode()) {
            appPreferences.setLayoutMode(mode);
            EventBus.getInstance().post(new EventMessage(257));
        }
    }
}
