/*
 * Shows the browser's settings screen. Each row's label and current value come from the app
 * preferences store or the web settings store, and each edit is written straight back to the store
 * it came from. onCreate finds every row view, fills each row through its bind method, attaches
 * this activity as the single click and checked-change listener, and then applies the night,
 * custom-theme or light colors. A row click either flips that row's switch, opens a choice dialog
 * or starts another settings screen, while switch changes are saved in onCheckedChanged and
 * several of them are also posted on the EventBus. Restoring defaults resets the stores and reruns
 * the bind methods so the screen shows the restored values.
 */
package com.calnevia.browser.settings;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.downloadprovider.settings.DownloadSettingsManager;
import com.calnevia.browser.settings.about.AboutActivity;
import com.calnevia.browser.settings.adblock.AdblockSettingsActivity;
import com.calnevia.browser.settings.homepage.HomePageSettingActivity;
import com.calnevia.browser.settings.useragent.UserAgentActivity;
import com.calnevia.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import tab.BrowserTab;

import theme.ThemeManager;

import searchengine.SearchEngineList;

import preferences.AppPreferences;

import download.DownloadSettingsLauncher;

import event.EventBus;
import event.EventMessage;

import utils.DeviceUtils;
import utils.RateAppHelper;
import utils.AppVersionUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import cleaner.HistoryCleaner;

import pure.lite.browser.R;

/**
 * Acts as its own View.OnClickListener and CompoundButton.OnCheckedChangeListener. Every row click
 * goes through onClick, which tells sources apart by view id, and every switch change goes through
 * onCheckedChanged, which tells sources apart by object reference.
 */
public class SettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Activity-level views. rootLayout is where text tinting is applied, toolbar and
     * scrollRootLayout get their backgrounds from applyTheme, and tapping titleView closes the
     * screen.
     */
    public View rootLayout;
    public View scrollRootLayout;
    public View toolbar;
    public TextView titleView;

    /**
     * The five section cards. In each branch of applyTheme all five get the same background color.
     */
    public LinearLayout generalCard;
    public LinearLayout layoutCard;
    public LinearLayout browsingCard;
    public LinearLayout aboutCard;
    public LinearLayout restoreCard;

    /**
     * Each setting row below is a layout holding a title TextView plus either a value TextView or
     * a SwitchMaterial. The rows reuse the same child ids, so their children have to be found
     * inside each row's own layout rather than from the activity root.
     */
    public View homepageLayout;
    public TextView homepageTitle;
    public TextView homepageValue;

    public View searchEngineLayout;
    public TextView searchEngineTitle;
    public TextView searchEngineValue;

    public View fontSizeLayout;
    public TextView fontSizeTitle;
    public TextView fontSizeValue;

    public View userAgentLayout;
    public TextView userAgentTitle;
    public TextView userAgentValue;

    public View javaScriptLayout;
    public TextView javaScriptTitle;
    public SwitchMaterial javaScriptToggle;

    public View adblockLayout;
    public TextView adblockTitle;
    public TextView adblockValue;

    public View translateLayout;
    public TextView translateTitle;
    public TextView translateValue;

    public View downloadLayout;
    public TextView downloadTitle;
    public TextView downloadValue;

    public View layoutModeLayout;
    public TextView layoutModeTitle;
    public TextView layoutModeValue;

    public View autoHideToolbarLayout;
    public TextView autoHideToolbarTitle;
    public SwitchMaterial autoHideToolbarToggle;

    public View slideBackLayout;
    public TextView slideBackTitle;
    public SwitchMaterial slideBackToggle;

    public View forceZoomLayout;
    public TextView forceZoomTitle;
    public SwitchMaterial forceZoomToggle;

    public View pullRefreshLayout;
    public TextView pullRefreshTitle;
    public SwitchMaterial pullRefreshToggle;

    public View rotationLayout;
    public TextView rotationTitle;
    public TextView rotationValue;

    public View restoreTabsLayout;
    public TextView restoreTabsTitle;
    public SwitchMaterial restoreTabsToggle;

    public View openLinkLayout;
    public TextView openLinkTitle;
    public TextView openLinkValue;

    public View saveFormLayout;
    public TextView saveFormTitle;
    public SwitchMaterial saveFormToggle;

    public View acceptCookiesLayout;
    public TextView acceptCookiesTitle;
    public SwitchMaterial acceptCookiesToggle;

    public View savePasswordLayout;
    public TextView savePasswordTitle;
    public SwitchMaterial savePasswordToggle;

    public View doNotTrackLayout;
    public TextView doNotTrackTitle;
    public SwitchMaterial doNotTrackToggle;

    public View clearDataLayout;
    public TextView clearDataTitle;
    public TextView clearDataValue;

    public View clearDataOnExitLayout;
    public TextView clearDataOnExitTitle;
    public SwitchMaterial clearDataOnExitToggle;

    public View evaluateLayout;
    public TextView evaluateTitle;

    public View feedbackLayout;
    public TextView feedbackTitle;

    public View aboutLayout;
    public TextView aboutTitle;
    public TextView aboutValue;

    public TextView restoreSettingsButton;

    /**
     * The two stores this screen edits. Every bind method reads from one of them, and every edit
     * from a dialog or switch writes back to that same store.
     */
    public AppPreferences appPreferences;
    public IWebSettings webSettings;
    /**
     * Assigned only in onCreate within this class, then passed to launched screens and used to
     * pick dialog themes. The clear-data dialog instead reads the night-mode preference directly
     * from the store it is given.
     */
    public boolean nightMode;

    /**
     * Holds only the search-engine dialog, and stays null until that dialog is first shown. It is
     * kept so the choose callback and onDestroy can dismiss the dialog.
     */
    public MaterialDialog settingsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The stores must be fetched before any bind call reads them. The bind calls run before
        // bindClickListeners, so setting the initial switch states here does not fire
        // onCheckedChanged, write the loaded values back or post events. Theme colors are applied
        // last, after every view has been found.
        super.onCreate(savedInstanceState);
        appPreferences = ThemeManager.getInstance().getAppPreferences();
        webSettings = AppComponent.getInstance().getWebSettings();
        nightMode = appPreferences.isNightMode();
        initViews();
        setupToolbar();
        bindHomepage();
        bindSearchEngine();
        bindFontSize();
        updateUserAgent();
        bindJavaScript();
        updateAdblockCount();
        bindTranslate();
        bindDownloadTitle();
        bindLayoutMode();
        bindAutoHideToolbar();
        bindSlideBack();
        bindForceZoom();
        bindPullRefresh();
        bindRotation();
        bindRestoreTabs();
        bindOpenLink();
        bindSaveForm();
        bindAcceptCookies();
        bindSavePasswords();
        bindDoNotTrack();
        bindClearDataTitle();
        bindClearDataOnExit();
        bindAboutItems();
        bindClickListeners();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search-engine dialog that is still open is dismissed so it is not left attached to the
        // window of the finishing activity.
        if (settingsDialog != null) {
            settingsDialog.dismiss();
        }
    }

    private void initViews() {
        // If any row id is missing from the layout, the scoped lookup on that row's layout throws
        // a NullPointerException, because each row's children are searched through the row view.
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        scrollRootLayout = findViewById(R.id.scroll_root_layout);
        // The cards are searched inside the scroll container, so scrollRootLayout has to be
        // assigned on the line before.
        generalCard = scrollRootLayout.findViewById(R.id.cardview_general);
        layoutCard = scrollRootLayout.findViewById(R.id.cardview_layout);
        browsingCard = scrollRootLayout.findViewById(R.id.cardview_browsing);
        aboutCard = scrollRootLayout.findViewById(R.id.cardview_about);
        restoreCard = scrollRootLayout.findViewById(R.id.cardview_restore);

        homepageLayout = findViewById(R.id.setting_homepage_layout);
        homepageTitle = homepageLayout.findViewById(R.id.title);
        homepageValue = homepageLayout.findViewById(R.id.value);

        searchEngineLayout = findViewById(R.id.setting_searchengine_layout);
        searchEngineTitle = searchEngineLayout.findViewById(R.id.title);
        searchEngineValue = searchEngineLayout.findViewById(R.id.value);

        fontSizeLayout = findViewById(R.id.setting_fontsize_layout);
        fontSizeTitle = fontSizeLayout.findViewById(R.id.title);
        fontSizeValue = fontSizeLayout.findViewById(R.id.value);

        userAgentLayout = findViewById(R.id.setting_useragent_layout);
        userAgentTitle = userAgentLayout.findViewById(R.id.title);
        userAgentValue = userAgentLayout.findViewById(R.id.value);

        javaScriptLayout = findViewById(R.id.setting_java_script_layout);
        javaScriptTitle = javaScriptLayout.findViewById(R.id.title);
        javaScriptToggle = javaScriptLayout.findViewById(R.id.toggle);

        adblockLayout = findViewById(R.id.setting_adblock_layout);
        adblockTitle = adblockLayout.findViewById(R.id.title);
        adblockValue = adblockLayout.findViewById(R.id.value);

        translateLayout = findViewById(R.id.setting_translate_layout);
        translateTitle = translateLayout.findViewById(R.id.title);
        translateValue = translateLayout.findViewById(R.id.value);

        downloadLayout = findViewById(R.id.setting_download_layout);
        downloadTitle = downloadLayout.findViewById(R.id.title);
        downloadValue = downloadLayout.findViewById(R.id.value);

        layoutModeLayout = findViewById(R.id.setting_layout_mode_layout);
        layoutModeTitle = layoutModeLayout.findViewById(R.id.title);
        layoutModeValue = layoutModeLayout.findViewById(R.id.value);

        autoHideToolbarLayout = findViewById(R.id.setting_auto_hide_toolbar_layout);
        autoHideToolbarTitle = autoHideToolbarLayout.findViewById(R.id.title);
        autoHideToolbarToggle = autoHideToolbarLayout.findViewById(R.id.toggle);

        slideBackLayout = findViewById(R.id.setting_slide_back_layout);
        slideBackTitle = slideBackLayout.findViewById(R.id.title);
        slideBackToggle = slideBackLayout.findViewById(R.id.toggle);

        forceZoomLayout = findViewById(R.id.setting_force_zoom_layout);
        forceZoomTitle = forceZoomLayout.findViewById(R.id.title);
        forceZoomToggle = forceZoomLayout.findViewById(R.id.toggle);

        pullRefreshLayout = findViewById(R.id.setting_pull_refresh_layout);
        pullRefreshTitle = pullRefreshLayout.findViewById(R.id.title);
        pullRefreshToggle = pullRefreshLayout.findViewById(R.id.toggle);

        rotationLayout = findViewById(R.id.setting_rotation_layout);
        rotationTitle = rotationLayout.findViewById(R.id.title);
        rotationValue = rotationLayout.findViewById(R.id.value);

        restoreTabsLayout = findViewById(R.id.setting_restore_tabs_layout);
        restoreTabsTitle = restoreTabsLayout.findViewById(R.id.title);
        restoreTabsToggle = restoreTabsLayout.findViewById(R.id.toggle);

        openLinkLayout = findViewById(R.id.setting_open_link_layout);
        openLinkTitle = openLinkLayout.findViewById(R.id.title);
        openLinkValue = openLinkLayout.findViewById(R.id.value);

        saveFormLayout = findViewById(R.id.setting_save_from_layout);
        saveFormTitle = saveFormLayout.findViewById(R.id.title);
        saveFormToggle = saveFormLayout.findViewById(R.id.toggle);

        acceptCookiesLayout = findViewById(R.id.setting_accept_cookies_layout);
        acceptCookiesTitle = acceptCookiesLayout.findViewById(R.id.title);
        acceptCookiesToggle = acceptCookiesLayout.findViewById(R.id.toggle);

        savePasswordLayout = findViewById(R.id.setting_save_password_layout);
        savePasswordTitle = savePasswordLayout.findViewById(R.id.title);
        savePasswordToggle = savePasswordLayout.findViewById(R.id.toggle);

        doNotTrackLayout = findViewById(R.id.setting_do_not_track_layout);
        doNotTrackTitle = doNotTrackLayout.findViewById(R.id.title);
        doNotTrackToggle = doNotTrackLayout.findViewById(R.id.toggle);

        clearDataLayout = findViewById(R.id.setting_clear_data_layout);
        clearDataTitle = clearDataLayout.findViewById(R.id.title);
        clearDataValue = clearDataLayout.findViewById(R.id.value);

        clearDataOnExitLayout = findViewById(R.id.setting_clear_data_onexit_layout);
        clearDataOnExitTitle = clearDataOnExitLayout.findViewById(R.id.title);
        clearDataOnExitToggle = clearDataOnExitLayout.findViewById(R.id.toggle);

        evaluateLayout = findViewById(R.id.setting_evaluate_layout);
        evaluateTitle = evaluateLayout.findViewById(R.id.title);

        feedbackLayout = findViewById(R.id.setting_feedback_layout);
        feedbackTitle = feedbackLayout.findViewById(R.id.title);

        aboutLayout = findViewById(R.id.setting_about_layout);
        aboutTitle = aboutLayout.findViewById(R.id.title);
        aboutValue = aboutLayout.findViewById(R.id.value);

        restoreSettingsButton = findViewById(R.id.setting_restore_settings);
    }

    private void setupToolbar() {
        titleView.setText(R.string.settings);
        // Tapping the toolbar title finishes the activity, so the title serves as this screen's
        // back control.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void bindHomepage() {
        // Only the title is set here. The homepage itself is edited on HomePageSettingActivity,
        // which onClick launches.
        homepageTitle.setText(R.string.setting_set_homepage);
    }

    public final void bindSearchEngine() {
        searchEngineTitle.setText(R.string.setting_search_engine);
        // Shows the saved engine name as stored. showSearchEngineDialog updates both the
        // preference and this label together.
        searchEngineValue.setText(appPreferences.getSearchEngineName());
    }

    public final void bindFontSize() {
        fontSizeTitle.setText(R.string.setting_font_size);
        // Shows the label that getFontSizeName maps from the stored index, including its fallback
        // for out-of-range values.
        fontSizeValue.setText(getFontSizeName());
    }

    public final void bindJavaScript() {
        javaScriptTitle.setText(R.string.setting_enable_javascript);
        // The switch mirrors webSettings. On the first call from onCreate the change listener is
        // not attached yet, so this does not write the value back.
        javaScriptToggle.setChecked(webSettings.isJavaScriptEnabled());
    }

    public final void bindTranslate() {
        translateTitle.setText(R.string.setting_translate);
        translateValue.setText(getLanguageName());
    }

    private void bindDownloadTitle() {
        // Only the title is bound. Tapping the row opens the separate download settings screen
        // through DownloadSettingsLauncher.
        downloadTitle.setText(R.string.download_settings);
    }

    public final void bindLayoutMode() {
        layoutModeTitle.setText(R.string.setting_layout_mode);
        String[] layoutModeArray = applicationContext.getResources().getStringArray(R.array.layout_mode);
        boolean defaultLayoutMode = appPreferences.isDefaultLayoutMode();
        // The layout-mode preference is a boolean here. It maps to the first array entry when it
        // is the default mode and to the second entry otherwise, so true shows layoutModeArray[0].
        int index = defaultLayoutMode ? 0 : 1;
        layoutModeValue.setText(layoutModeArray[index]);
    }

    public final void bindAutoHideToolbar() {
        autoHideToolbarTitle.setText(R.string.setting_slide_hide_toolbar);
        autoHideToolbarToggle.setChecked(appPreferences.isAutoHideToolbar());
    }

    public final void bindSlideBack() {
        slideBackTitle.setText(R.string.setting_slide_back);
        slideBackToggle.setChecked(appPreferences.isSlideBack());
        // The slide-back row is hidden on tablets, judged from the stored device type. Its switch
        // is still set and wired; only the row's visibility changes.
        boolean isTablet = DeviceUtils.isTablet(appPreferences.getDeviceType());
        if (isTablet) {
            slideBackLayout.setVisibility(View.GONE);
        }
    }

    public final void bindForceZoom() {
        forceZoomTitle.setText(R.string.setting_force_zoom);
        forceZoomToggle.setChecked(webSettings.isForceZoom());
    }

    public final void bindPullRefresh() {
        pullRefreshTitle.setText(R.string.setting_pull_down_refresh);
        pullRefreshToggle.setChecked(webSettings.isPullToRefreshEnabled());
    }

    public final void bindRotation() {
        rotationTitle.setText(R.string.setting_rotation);
        String[] resArray = applicationContext.getResources().getStringArray(R.array.rotation);
        int mode = appPreferences.getRotationMode();
        // A rotation mode at or past the array length leaves the value text as it was. For
        // example, mode 3 with a three-entry array sets no text.
        if (mode < resArray.length) {
            rotationValue.setText(resArray[mode]);
        }
    }

    public final void bindRestoreTabs() {
        restoreTabsTitle.setText(R.string.setting_restore_tab_on_startup);
        restoreTabsToggle.setChecked(appPreferences.isRestoreTabs());
    }

    public final void bindOpenLink() {
        openLinkTitle.setText(R.string.setting_open_link);
        String[] resArray = applicationContext.getResources().getStringArray(R.array.open_link);
        int index = webSettings.getOpenLinkMode();
        // Modes at or past the array length show the first entry. For example, mode 4 with three
        // entries shows resArray[0]. Only the label is affected; the stored mode is not changed
        // here.
        if (index >= resArray.length) {
            index = 0;
        }
        openLinkValue.setText(resArray[index]);
    }

    public final void bindSaveForm() {
        saveFormTitle.setText(R.string.setting_save_formdata);
        saveFormToggle.setChecked(webSettings.isSaveFormData());
    }

    public final void bindAcceptCookies() {
        acceptCookiesTitle.setText(R.string.setting_accept_cookies);
        acceptCookiesToggle.setChecked(webSettings.isAcceptCookies());
    }

    public final void bindSavePasswords() {
        savePasswordTitle.setText(R.string.setting_save_passwords);
        savePasswordToggle.setChecked(webSettings.isSavePassword());
    }

    public final void bindDoNotTrack() {
        doNotTrackTitle.setText(R.string.setting_do_not_track);
        doNotTrackToggle.setChecked(webSettings.isDoNotTrack());
    }

    public final void bindClearDataTitle() {
        clearDataTitle.setText(R.string.setting_clear_user_data);
    }

    public final void bindClearDataOnExit() {
        clearDataOnExitTitle.setText(R.string.setting_clear_data_on_exit);
        clearDataOnExitToggle.setChecked(appPreferences.isClearDataOnExit());
    }

    private void bindAboutItems() {
        evaluateTitle.setText(R.string.setting_evaluate_us);
        feedbackTitle.setText(R.string.setting_feedback_us);
        aboutTitle.setText(R.string.setting_about);
        // The version name shown beside the About row is read at bind time through
        // AppVersionUtils.
        String versionName = AppVersionUtils.getVersionName(applicationContext);
        aboutValue.setText(versionName);
    }

    /**
     * Every row with a switch gets two listeners. A click on the row flips the switch in onClick,
     * and the resulting change is saved in onCheckedChanged, so tapping the row and tapping the
     * switch follow the same path. Rows without a switch get only the click listener.
     */
    private void bindClickListeners() {
        homepageLayout.setOnClickListener(this);
        searchEngineLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        userAgentLayout.setOnClickListener(this);

        javaScriptLayout.setOnClickListener(this);
        javaScriptToggle.setOnCheckedChangeListener(this);

        adblockLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        layoutModeLayout.setOnClickListener(this);

        autoHideToolbarLayout.setOnClickListener(this);
        autoHideToolbarToggle.setOnCheckedChangeListener(this);

        slideBackLayout.setOnClickListener(this);
        slideBackToggle.setOnCheckedChangeListener(this);

        forceZoomLayout.setOnClickListener(this);
        forceZoomToggle.setOnCheckedChangeListener(this);

        pullRefreshLayout.setOnClickListener(this);
        pullRefreshToggle.setOnCheckedChangeListener(this);

        rotationLayout.setOnClickListener(this);
        restoreTabsLayout.setOnClickListener(this);
        restoreTabsToggle.setOnCheckedChangeListener(this);

        openLinkLayout.setOnClickListener(this);
        saveFormLayout.setOnClickListener(this);
        saveFormToggle.setOnCheckedChangeListener(this);

        acceptCookiesLayout.setOnClickListener(this);
        acceptCookiesToggle.setOnCheckedChangeListener(this);

        savePasswordLayout.setOnClickListener(this);
        savePasswordToggle.setOnCheckedChangeListener(this);

        doNotTrackLayout.setOnClickListener(this);
        doNotTrackToggle.setOnCheckedChangeListener(this);

        clearDataLayout.setOnClickListener(this);
        clearDataOnExitLayout.setOnClickListener(this);
        clearDataOnExitToggle.setOnCheckedChangeListener(this);

        evaluateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        restoreSettingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids not listed fall to the default branch and do
        // nothing.
        switch (v.getId()) {
            case R.id.setting_homepage_layout:
                HomePageSettingActivity.launch(this, nightMode);
                break;
            case R.id.setting_searchengine_layout:
                showSearchEngineDialog();
                break;
            case R.id.setting_fontsize_layout:
                showFontSizeDialog();
                break;
            case R.id.setting_useragent_layout:
                // onActivityResult refreshes the user-agent label when a RESULT_OK result arrives
                // with request code 2.
                UserAgentActivity.launch(this, nightMode, 2);
                break;
            case R.id.setting_java_script_layout:
                // Flipping the switch, rather than writing the setting here, leaves the saving to
                // onCheckedChanged, so each setting has one write path.
                javaScriptToggle.setChecked(!javaScriptToggle.isChecked());
                break;
            case R.id.setting_adblock_layout:
                // The night-mode flag is passed as the nightMode extra. Request code 1 is matched
                // in onActivityResult, which refreshes the blocked-ad count after a RESULT_OK
                // result.
                Intent intent = new Intent(this, AdblockSettingsActivity.class);
                intent.putExtra("nightMode", nightMode);
                startActivityForResult(intent, 1);
                break;
            case R.id.setting_translate_layout:
                showLanguageDialog();
                break;
            case R.id.setting_download_layout:
                DownloadSettingsLauncher.launch(this, nightMode);
                break;
            case R.id.setting_layout_mode_layout:
                showLayoutModeDialog();
                break;
            case R.id.setting_rotation_layout:
                showRotationDialog();
                break;
            case R.id.setting_open_link_layout:
                showOpenLinkDialog();
                break;
            case R.id.setting_save_from_layout:
                saveFormToggle.setChecked(!saveFormToggle.isChecked());
                break;
            case R.id.setting_accept_cookies_layout:
                acceptCookiesToggle.setChecked(!acceptCookiesToggle.isChecked());
                break;
            case R.id.setting_save_password_layout:
                savePasswordToggle.setChecked(!savePasswordToggle.isChecked());
                break;
            case R.id.setting_do_not_track_layout:
                doNotTrackToggle.setChecked(!doNotTrackToggle.isChecked());
                break;
            case R.id.setting_clear_data_layout:
                // The dialog method is static, so this activity and its preferences store are
                // passed to it explicitly.
                showClearDataDialog(this, appPreferences);
                break;
            case R.id.setting_clear_data_onexit_layout:
                clearDataOnExitToggle.setChecked(!clearDataOnExitToggle.isChecked());
                break;
            case R.id.setting_evaluate_layout:
                showRateApp();
                break;
            case R.id.setting_feedback_layout:
                sendFeedbackEmail();
                break;
            case R.id.setting_slide_back_layout:
                slideBackToggle.setChecked(!slideBackToggle.isChecked());
                break;
            case R.id.setting_auto_hide_toolbar_layout:
                autoHideToolbarToggle.setChecked(!autoHideToolbarToggle.isChecked());
                break;
            case R.id.setting_restore_tabs_layout:
                restoreTabsToggle.setChecked(!restoreTabsToggle.isChecked());
                break;
            case R.id.setting_force_zoom_layout:
                forceZoomToggle.setChecked(!forceZoomToggle.isChecked());
                break;
            case R.id.setting_pull_refresh_layout:
                pullRefreshToggle.setChecked(!pullRefreshToggle.isChecked());
                break;
            case R.id.setting_about_layout:
                AboutActivity.launch(this, nightMode);
                break;
            case R.id.setting_restore_settings:
                showRestoreDefaultsDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == autoHideToolbarToggle) {
            appPreferences.setAutoHideToolbar(isChecked);
            EventMessage event = new EventMessage(256);
            EventBus.getInstance().post(event);
        } else if (buttonView == slideBackToggle) {
            appPreferences.setSlideBack(isChecked);
            EventMessage event = new EventMessage(263);
            EventBus.getInstance().post(event);
        } else if (buttonView == restoreTabsToggle) {
            appPreferences.setRestoreTabs(isChecked);
        } else if (buttonView == saveFormToggle) {
            webSettings.setSaveFormData(isChecked);
        } else if (buttonView == acceptCookiesToggle) {
            webSettings.setAcceptCookies(isChecked);
        } else if (buttonView == savePasswordToggle) {
            webSettings.setSavePassword(isChecked);
        } else if (buttonView == doNotTrackToggle) {
            webSettings.setDoNotTrack(isChecked);
        } else if (buttonView == clearDataOnExitToggle) {
            appPreferences.setClearDataOnExit(isChecked);
        } else if (buttonView == forceZoomToggle) {
            webSettings.setForceZoom(isChecked);
            EventMessage event = new EventMessage(265);
            EventBus.getInstance().post(event);
        } else if (buttonView == pullRefreshToggle) {
            webSettings.setPullToRefreshEnabled(isChecked);
            EventMessage event = new EventMessage(272);
            EventBus.getInstance().post(event);
        } else if (buttonView == javaScriptToggle) {
            webSettings.setJavaScriptEnabled(isChecked);
        }
    }

    /**
     * Fills the setting_adblock_number format string with the count from webSettings. If
     * formatting throws, the exception is swallowed and the value keeps its previous text. This
     * also runs from onActivityResult after the adblock screen returns.
     */
    private void updateAdblockCount() {
        adblockTitle.setText(R.string.setting_adblock);
        long count = webSettings.getAdblockCount();
        try {
            adblockValue.setText(String.format(applicationContext.getString(R.string.setting_adblock_number), count));
        } catch (Exception ex) {
        }
    }

    /**
     * Also rerun from onActivityResult after the user-agent screen returns OK, so the label shows
     * a choice made there.
     */
    public final void updateUserAgent() {
        userAgentTitle.setText(R.string.setting_user_agent);
        userAgentValue.setText(getUserAgentName());
    }

    /**
     * Picks one of three looks. Night mode gets dark bars and cards. A current theme that is not
     * the default and was not added by the user gets transparent cards over the theme's drawable,
     * plus the theme's own bar colors. Everything else gets the plain light look, including a null
     * current theme. titleView's activated state follows the night flag in every case.
     */
    private void applyTheme(boolean isNightMode) {
        titleView.setActivated(isNightMode);
        if (isNightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            scrollRootLayout.setBackgroundResource(R.color.content_bg_night);
            int cardViewColor = ColorUtils.getColor(applicationContext, R.color.black_1d252d);
            generalCard.setBackgroundColor(cardViewColor);
            layoutCard.setBackgroundColor(cardViewColor);
            browsingCard.setBackgroundColor(cardViewColor);
            aboutCard.setBackgroundColor(cardViewColor);
            restoreCard.setBackgroundColor(cardViewColor);
            ViewTintUtils.applyTextColor(rootLayout, ColorUtils.getColor(applicationContext, R.color.default_text_color_night));
        } else {
            ThemeInfo browserTheme = ThemeManager.getInstance().getThemeRepository().getCurrentTheme();
            if (browserTheme != null && !browserTheme.isDefault() && !browserTheme.getUserAdd()) {
                int cardViewColor = ColorUtils.getColor(applicationContext, R.color.transparent);
                generalCard.setBackgroundColor(cardViewColor);
                layoutCard.setBackgroundColor(cardViewColor);
                browsingCard.setBackgroundColor(cardViewColor);
                aboutCard.setBackgroundColor(cardViewColor);
                restoreCard.setBackgroundColor(cardViewColor);
                StatusBarUtils.setStatusBarColor(this, false, browserTheme.getStatusBarColor());
                toolbar.setBackgroundColor(browserTheme.getToolbarColor());
                scrollRootLayout.setBackground(browserTheme.getThemeDrawable(applicationContext));
                int defaultColor = browserTheme.getDefaultTextColor();
                // Text is tinted only when the theme gives a non-zero color. A zero leaves the
                // text colors the layout already has.
                if (defaultColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, defaultColor);
                }
            } else {
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                scrollRootLayout.setBackgroundResource(R.color.content_bg_gray);
                int cardViewColor = ColorUtils.getColor(applicationContext, R.color.white);
                generalCard.setBackgroundColor(cardViewColor);
                layoutCard.setBackgroundColor(cardViewColor);
                browsingCard.setBackgroundColor(cardViewColor);
                aboutCard.setBackgroundColor(cardViewColor);
                restoreCard.setBackgroundColor(cardViewColor);
            }
        }
    }

    /**
     * Maps the stored font-size index to its label. An index outside the array, such as -1 or one
     * equal to the array length, falls back to the third label, so the array must have at least
     * three entries.
     */
    public final String getFontSizeName() {
        int fontSizeIndex = webSettings.getDefaultFontSize();
        String[] fontSizeArray = applicationContext.getResources().getStringArray(R.array.font_size_title_array);
        if (fontSizeIndex >= 0 && fontSizeIndex < fontSizeArray.length) {
            return fontSizeArray[fontSizeIndex];
        }
        return fontSizeArray[2];
    }

    /**
     * Same lookup as the font size, but an out-of-range user-agent type shows the first title
     * instead.
     */
    public final String getUserAgentName() {
        int uaMode = webSettings.getUserAgentType();
        String[] uaTitleArray = applicationContext.getResources().getStringArray(R.array.ua_title_array);
        if (uaMode >= 0 && uaMode < uaTitleArray.length) {
            return uaTitleArray[uaMode];
        }
        return uaTitleArray[0];
    }

    /**
     * Finds the saved language code's position in language_code and returns the name at that same
     * position in language_list, so the two arrays must stay in the same order. It returns the
     * literal English in three cases: the saved code is null, a resource lookup throws, or the
     * index runs past the end of the names array.
     */
    public final String getLanguageName() {
        try {
            String[] languageNames = applicationContext.getResources().getStringArray(R.array.language_list);
            String[] languageCodes = applicationContext.getResources().getStringArray(R.array.language_code);
            String currentCode = appPreferences.getLanguageCode();
            // Falls back to the second entry when the saved code is unknown
            int index = 1;
            for (int i = 0; i < languageCodes.length; i++) {
                if (currentCode.equals(languageCodes[i])) {
                    index = i;
                    break;
                }
            }
            if (index < languageNames.length) {
                return languageNames[index];
            }
        } catch (Exception ex) {
        }
        return "English";
    }

    public final void showFontSizeDialog() {
        // Preselects the stored font size. On selection it updates the row label and stores the
        // chosen position, the same index that getFontSizeName maps back to a label.
        final String[] fontSizeArray = applicationContext.getResources().getStringArray(R.array.font_size_title_array);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.cancel).items(fontSizeArray).itemsCallbackSingleChoice(webSettings.getDefaultFontSize(),
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                fontSizeValue.setText(fontSizeArray[which]);
                                webSettings.setDefaultFontSize(which);
                                return true;
                            }
                        });
        builder.show();
    }

    public final void showLayoutModeDialog() {
        String[] layoutModeArray = applicationContext.getResources().getStringArray(R.array.layout_mode);
        boolean defaultLayoutMode = appPreferences.isDefaultLayoutMode();
        int index = defaultLayoutMode ? 0 : 1;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_layout_mode).negativeText(R.string.cancel).items(layoutModeArray)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Item 0 means the default layout mode. The preference and event are
                        // touched only when the choice differs from the current mode. For example,
                        // picking the second item while in default mode stores 2 and posts event
                        // 257.
                        boolean currentLayoutMode = which == 0;
                        if (currentLayoutMode != appPreferences.isDefaultLayoutMode()) {
                            // Stored layout modes are 1-based
                            appPreferences.setLayoutMode(which + 1);
                            layoutModeValue.setText(text);
                            EventMessage event = new EventMessage(257, null);
                            EventBus.getInstance().post(event);
                        }
                        return false;
                    }
                });
        builder.show();
    }

    public final void showOpenLinkDialog() {
        String[] openLinkArray = applicationContext.getResources().getStringArray(R.array.open_link);
        int openLinkMode = webSettings.getOpenLinkMode();
        // Uses the same out-of-range rule as bindOpenLink, so the preselected item matches the
        // label shown on the row.
        if (openLinkMode >= openLinkArray.length) {
            openLinkMode = 0;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_open_link).negativeText(R.string.cancel).items(openLinkArray)
                .itemsCallbackSingleChoice(openLinkMode, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Compares with the stored mode, not the adjusted one. If the stored mode
                        // is out of range, for example 4, then picking the first item still
                        // differs and stores 0.
                        if (which != webSettings.getOpenLinkMode()) {
                            webSettings.setOpenLinkMode(which);
                            openLinkValue.setText(text);
                        }
                        return false;
                    }
                });
        builder.show();
    }

    /**
     * Shows a multi-choice list of six kinds of data, preselected from the saved clear-data types.
     * It does nothing if the context is not an Activity or the activity is finishing. Clearing
     * happens only on the positive button: the checked indices are saved as the new default
     * selection, and each index runs its own cleanup. For example, checking items 0 and 5 clears
     * browsing history and removes all cookies.
     */
    public static void showClearDataDialog(Context context, AppPreferences preferences) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            HistoryCleaner historyCleaner = AppComponent.getInstance().getHistoryCleaner();
            String[] itemsArray = new String[]{
                    context.getString(R.string.setting_clear_history),
                    context.getString(R.string.setting_clear_search_history),
                    context.getString(R.string.setting_clear_cache),
                    context.getString(R.string.setting_clear_location),
                    context.getString(R.string.setting_clear_pwd),
                    context.getString(R.string.setting_clear_cookie)
            };
            Integer[] selection = preferences.getClearDataTypes();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).theme(preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.setting_clear_user_data).items(itemsArray).positiveText(R.string.clear).negativeText(R.string.cancel)
                    .itemsCallbackMultiChoice(selection, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] indexs, CharSequence[] objects) {
                            // Selection changes need no handling here. The checked indices are
                            // read from the dialog when a button is pressed.
                            return false;
                        }
                    }).onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                Integer[] selectedIndexs = dialog.getSelectedIndices();
                                if (selectedIndexs != null) {
                                    // Saved before any clearing runs, so the next dialog opens
                                    // with the same boxes checked.
                                    preferences.setClearDataTypes(selectedIndexs);
                                    // Indices follow the order of itemsArray
                                    for (int i = 0; i < selectedIndexs.length; i++) {
                                        if (selectedIndexs[i] == 0) {
                                            historyCleaner.clearHistory();
                                        } else if (selectedIndexs[i] == 1) {
                                            ThemeManager.getInstance().getSearchHistory().clearSearchHistory();
                                        } else if (selectedIndexs[i] == 2) {
                                            historyCleaner.clearCache();
                                        } else if (selectedIndexs[i] == 3) {
                                            historyCleaner.clearGeolocationPermissions();
                                            BookmarkDao.getInstance().clearLocationData();
                                            // On Android N and later, the location item also
                                            // clears the cache.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                historyCleaner.clearCache();
                                            }
                                        } else if (selectedIndexs[i] == 4) {
                                            historyCleaner.clearFormData();
                                            historyCleaner.clearUsernamePassword();
                                            historyCleaner.clearWebStorage();
                                            // The lookup of the current tab has its own try, so an
                                            // exception there is caught inside this branch and the
                                            // loop goes on to the remaining selected items.
                                            try {
                                                TabModelSelector tabModelSelector = AppComponent.getInstance().getTabModelSelector();
                                                if (tabModelSelector != null) {
                                                    BrowserTab tab = tabModelSelector.getCurrentTab();
                                                    if (tab != null) {
                                                        tab.clearSavedCredentials();
                                                    }
                                                }
                                            } catch (Exception ex) {
                                            }
                                        } else if (selectedIndexs[i] == 5) {
                                            AppComponent.getInstance().getCookieManager().removeAllCookies();
                                        }
                                    }
                                }
                            }
                        }
                    });
            builder.show();
        }
    }

    public final void sendFeedbackEmail() {
        // Opens a mailto ACTION_SENDTO intent through a chooser with an empty title. Any exception
        // from building or starting it is caught and its stack trace printed, so the screen stays
        // open.
        try {
            Uri uri = Uri.parse("mailto:feedback@support.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showSearchEngineDialog() {
        // Builds a chooser view from the shared search-engine list and shows it in a dialog that
        // closes on an outside touch. The dialog is kept in settingsDialog so the choose callback
        // can close it after saving the name, updating the row and posting event 260.
        SearchEngineList searchEngineList = ThemeManager.getInstance().getSearchEngineList();
        SearchEngineChooseView searchEngineChooseView = new SearchEngineChooseView(applicationContext);
        searchEngineChooseView.setSearchEngineData(searchEngineList.getSearchEngines());
        searchEngineChooseView.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
            @Override
            public void onChoose(String title) {
                appPreferences.setSearchEngineName(title);
                searchEngineValue.setText(title);
                EventMessage event = new EventMessage(260);
                EventBus.getInstance().post(event);
                if (settingsDialog != null) {
                    settingsDialog.dismiss();
                }
            }
        });
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .customView(searchEngineChooseView, false).canceledOnTouchOutside(true);
        settingsDialog = builder.show();
    }

    public final void showRateApp() {
        RateAppHelper.rateApp(this);
    }

    public final void showLanguageDialog() {
        // Preselects the saved code's position with the same lookup and second-entry default as
        // getLanguageName. On selection it stores the code at the chosen position, so
        // language_list and language_code must match item for item. Unlike getLanguageName, this
        // method has no try block, so a null saved code throws here.
        final String[] languageNames = applicationContext.getResources().getStringArray(R.array.language_list);
        final String[] languageCodes = applicationContext.getResources().getStringArray(R.array.language_code);
        String currentCode = appPreferences.getLanguageCode();
        int index = 1;
        for (int i = 0; i < languageCodes.length; i++) {
            if (currentCode.equals(languageCodes[i])) {
                index = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.cancel).items(languageNames).itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        translateValue.setText(languageNames[which]);
                        appPreferences.setLanguageCode(languageCodes[which]);
                        return true;
                    }
                });
        builder.show();
    }

    public final void showRotationDialog() {
        final String[] rotationArray = applicationContext.getResources().getStringArray(R.array.rotation);
        // The current mode is read once, when the dialog opens. A different choice is stored,
        // shown on the row and posted as event 258 carrying the new mode.
        final int currentRotation = appPreferences.getRotationMode();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_rotation).negativeText(R.string.cancel).items(rotationArray)
                .itemsCallbackSingleChoice(currentRotation, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (currentRotation != which) {
                            appPreferences.setRotationMode(which);
                            rotationValue.setText(text);
                            EventMessage event = new EventMessage(258, which);
                            EventBus.getInstance().post(event);
                        }
                        return false;
                    }
                });
        builder.show();
    }

    private void showRestoreDefaultsDialog() {
        // On confirm, resets web settings, app preferences and download settings in that order. It
        // then reruns the bind methods so every row shows the restored values before the
        // confirmation snackbar, which is anchored to the restore button.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_restore_to_default_title).content(R.string.setting_restore_to_default_message)
                .negativeText(R.string.cancel).positiveText(R.string.confirm).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            webSettings.resetToDefaults();
                            appPreferences.resetToDefaults();
                            DownloadSettingsManager.getInstance().resetSettings();
                            refreshAllSettings();
                            Snackbar.make(restoreSettingsButton, R.string.setting_restore_default_toast, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.show();
    }

    /**
     * Repeats the bind sequence from onCreate, except for the download title and the About items,
     * which a reset does not change. Listeners are already attached at this point, so any switch
     * whose state differs after the reset fires onCheckedChanged, which writes that default back
     * and posts that switch's event.
     */
    private void refreshAllSettings() {
        bindHomepage();
        bindSearchEngine();
        bindFontSize();
        updateUserAgent();
        bindJavaScript();
        updateAdblockCount();
        bindTranslate();
        bindLayoutMode();
        bindAutoHideToolbar();
        bindSlideBack();
        bindForceZoom();
        bindPullRefresh();
        bindRotation();
        // Re-apply the restored rotation mode
        EventMessage rotateEvent = new EventMessage(258, appPreferences.getRotationMode());
        EventBus.getInstance().post(rotateEvent);
        bindRestoreTabs();
        bindOpenLink();
        bindSaveForm();
        bindAcceptCookies();
        bindSavePasswords();
        bindDoNotTrack();
        bindClearDataTitle();
        bindClearDataOnExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only the row tied to the request code, and only on RESULT_OK: code 1 for the
        // adblock screen and code 2 for the user-agent screen. Other codes and cancelled results
        // change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                updateAdblockCount();
            } else if (requestCode == 2) {
                updateUserAgent();
            }
        }
    }
}
