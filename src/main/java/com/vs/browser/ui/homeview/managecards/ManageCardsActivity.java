/*
 * Lets the user turn the home page's most-visited card on or off, and themes the screen for night
 * mode or the current theme. onCreate looks up the views, applies the theme from the "nightMode"
 * intent extra, shows the saved setting and only then attaches listeners. Tapping the title closes
 * the screen. Tapping the row flips the switch, and the switch's change handler is the one place
 * that saves the setting and posts event 262.
 */
package com.vs.browser.ui.homeview.managecards;

import app.core.browser.manager.BrowserManager;
import app.core.common.event.Event;
import app.core.common.event.EventDispatcher;
import app.core.common.util.StatusBarUtils;
import app.res.generated.values.Colors;
import app.res.generated.values.Drawables;
import app.res.generated.values.Ids;
import app.res.generated.values.Layouts;
import app.res.generated.values.Strings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class ManageCardsActivity extends BaseSwipeBackActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleView;
    public LinearLayout generalCardLayout;
    public View mostVisitLayout;
    public TextView mostVisitTitle;
    public SwitchMaterial mostVisitSwitch;

    @Override
    public int getLayoutResId() {
        return Layouts.activity_manage_cards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViews();
        // The extra defaults to false when the caller omits it, so such callers get the day or
        // custom-theme branch.
        applyTheme(getIntent().getBooleanExtra("nightMode", false));
        refreshMostVisitItem();
        // Listeners are attached last because setChecked in refreshMostVisitItem changes the state
        // when the saved value is true. If the listener were already attached, every opening would
        // re-save the setting and post the event.
        setListeners();
    }

    public final void setListeners() {
        titleView.setOnClickListener(this);
        mostVisitLayout.setOnClickListener(this);
        mostVisitSwitch.setOnCheckedChangeListener(this);
    }

    public final void refreshMostVisitItem() {
        mostVisitTitle.setText(Strings.home_most_visit);
        mostVisitSwitch.setChecked(BrowserManager.getInstance().getSettings().isMostVisitEnabled());
    }

    /**
     * Every other method reads these fields, so this must run first. Ids.title names both the
     * toolbar title and the row title, so the row's views are looked up inside mostVisitLayout to
     * get the row's own copy.
     */
    public final void findViews() {
        rootLayout = findViewById(Ids.root_layout);
        toolbar = findViewById(Ids.toolbar);
        titleView = (TextView) findViewById(Ids.title);
        titleView.setText(Strings.home_manage_cards);
        generalCardLayout = (LinearLayout) rootLayout.findViewById(Ids.cardview_general);
        mostVisitLayout = findViewById(Ids.most_visit_layout);
        mostVisitTitle = (TextView) mostVisitLayout.findViewById(Ids.title);
        mostVisitSwitch = (SwitchMaterial) mostVisitLayout.findViewById(Ids.toggle);
    }

    /**
     * There are three cases. Night mode uses the night resources. In day mode, no theme, the
     * default theme or a user-added theme falls back to the stock backgrounds. Any other theme
     * takes its status bar color, toolbar color and background drawable from ThemeInfo. Each
     * branch sets bgColor, which is then applied to the card.
     */
    public void applyTheme(boolean nightMode) {
        int bgColor;
        if (nightMode) {
            StatusBarUtils.applyStatusBar(this, true);
            rootLayout.setBackgroundResource(Colors.content_bg_night);
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            bgColor = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0OO(appContext, Colors.black_1d252d);
        } else {
            ThemeInfo themeInfo = BrowserManager.getInstance().getThemeManager().getCurrentTheme();
            // The null test comes first, so isDefault and getUserAdd are never called on a missing
            // theme.
            if(themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtils.applyStatusBar(this, false);
                rootLayout.setBackgroundResource(Colors.content_bg);
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                bgColor = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0OO(appContext, Colors.white);
            } else {
                StatusBarUtils.applyStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(appContext));

                // The card gets a transparent background so the theme drawable set on rootLayout
                // shows through it.
                bgColor = OooO0O0.OooO0oo.OooOo0O.OooO00o_2.OooO0OO(appContext, Colors.transparent);
            }
        }

        generalCardLayout.setBackgroundColor(bgColor);
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            finish();
        } else if (v == mostVisitLayout) {
            // The row tap only toggles the switch. setChecked then calls onCheckedChanged, which
            // does the saving.
            mostVisitSwitch.setChecked(!mostVisitSwitch.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mostVisitSwitch) {
            // The setting is written before the event is posted, so anything that reads it in
            // response sees the new value.
            BrowserManager.getInstance().getSettings().setMostVisitEnabled(isChecked);
            EventDispatcher.getInstance().post(new Event(262));
        }
    }
}
