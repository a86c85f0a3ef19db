/*
 * Settings screen with a single switch that shows or hides the home page's most-visit card.
 * onCreate finds the views and themes them from the "nightMode" intent extra. It then sets the
 * switch from the stored setting and attaches listeners last. Changing the switch saves the
 * setting and posts event 262, which HomeView.handleMessage answers by calling
 * updateMostVisitVisibility. Tapping the row only flips the switch, so both paths save through
 * onCheckedChanged.
 */
package com.calnevia.browser.ui.homeview.managecards;

import compat.ColorUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import theme.ThemeManager;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import event.EventMessage;
import event.EventBus;

import utils.StatusBarUtils;

public class ManageCardsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView backButton;
    public LinearLayout generalCardLayout;
    public View mostVisitLayout;
    public TextView mostVisitTitleView;
    public SwitchMaterial mostVisitSwitch;

    /**
     * The toolbar title view serves as the back button. The row's title and toggle are looked up
     * inside mostVisitLayout so they resolve to the row's own views, not the toolbar title that
     * shares the id.
     */
    private void findViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        backButton = findViewById(IdRes.title);
        backButton.setText(StringRes.home_manage_cards);
        generalCardLayout = rootLayout.findViewById(IdRes.cardview_general);
        mostVisitLayout = findViewById(IdRes.most_visit_layout);
        mostVisitTitleView = mostVisitLayout.findViewById(IdRes.title);
        mostVisitSwitch = mostVisitLayout.findViewById(IdRes.toggle);
    }

    private void updateViews() {
        mostVisitTitleView.setText(StringRes.home_most_visit);
        mostVisitSwitch.setChecked(ThemeManager.getInstance().getSettings().isShowMostVisit());
    }

    /**
     * Runs after updateViews, so the initial setChecked does not reach onCheckedChanged and post a
     * needless event.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        mostVisitLayout.setOnClickListener(this);
        mostVisitSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Night mode uses the night resources. A theme that is neither the default nor user-added
     * supplies its own colours. Every other case uses the day resources.
     */
    public void applyTheme(boolean nightMode) {
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            int bgColor = ColorUtils.getColor(applicationContext, ColorRes.black_1d252d);
            generalCardLayout.setBackgroundColor(bgColor);
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeHolder().getCurrentTheme();
            // User-added themes fall through to the default day look.
            if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                // The card is transparent here so the theme drawable on the root shows through it.
                int bgColor = ColorUtils.getColor(applicationContext, ColorRes.transparent);
                generalCardLayout.setBackgroundColor(bgColor);
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                rootLayout.setBackgroundResource(ColorRes.content_bg);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                int bgColor = ColorUtils.getColor(applicationContext, ColorRes.white);
                generalCardLayout.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_manage_cards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // The extra defaults to false, giving the day look when it is absent.
        boolean nightMode = getIntent().getBooleanExtra("nightMode", false);
        applyTheme(nightMode);
        updateViews();
        setListeners();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the most-visit switch is handled; other buttons using this listener are ignored.
        if (buttonView == mostVisitSwitch) {
            ThemeManager.getInstance().getSettings().setShowMostVisit(isChecked);
            // 262 tells the home view to show or hide the most-visit card
            EventBus.getDefault().post(new EventMessage(262));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == mostVisitLayout) {
            // setChecked calls onCheckedChanged whenever the state changes, so a tap on the row
            // saves and posts the same way a tap on the switch does.
            mostVisitSwitch.setChecked(!mostVisitSwitch.isChecked());
        }
    }
}
