/*
 * Shows and edits browser settings on one screen of rows, where each row is a title plus either a
 * value label or a switch. onCreate reads current values from AppPreferences and IWebSettings into
 * the rows, then attaches listeners, then colours the screen. Every switch change, whether from
 * the switch or a tap on its row, goes through onCheckedChanged, which writes the setting and, for
 * some settings, posts a numeric EventMessage on the shared EventBus. Value rows either open
 * another settings activity or show a MaterialDialog list whose callback saves the choice and
 * updates the label. The font size label is refreshed on each resume, and the user-agent label
 * when a matching result comes back.
 */
package com.calnevia.browser.settings.browsing;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.settings.bottombar.BottomSettingActivity;
import com.calnevia.browser.settings.font.FontSettingActivity;
import com.calnevia.browser.settings.homepage.HomePageSettingActivity;
import com.calnevia.browser.settings.useragent.UserAgentActivity;
import com.calnevia.browser.ui.homeview.searchbar.SearchEngineChooseView;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import searchengine.SearchEngineList;

import download.DownloadSettingsLauncher;

import preferences.AppPreferences;

import event.EventMessage;
import event.EventBus;

import utils.DeviceUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * One instance is the click listener for every row and the checked-change listener for every
 * switch, so both callbacks dispatch on the view they receive.
 */
public class BrowserSettingsActivity extends BaseSwipeBackActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootLayout;
    public View toolbar;
    public TextView titleText;
    /**
     * Web-view settings (text zoom, user agent, force zoom, pull refresh, video gesture, open-link
     * mode); the other choices are stored in browserPrefs instead.
     */
    public IWebSettings webSettings;
    /**
     * Taken from ThemeManager in onCreate and shared by every update method, switch handler and
     * dialog callback.
     */
    public AppPreferences browserPrefs;

    /**
     * The scroll root and the three card containers are the surfaces applyTheme recolours; they
     * get no listeners.
     */
    public View scrollRootLayout;
    public LinearLayout generalCardLayout;
    public LinearLayout cardLayout;
    public LinearLayout browsingCardLayout;

    public View homepageLayout;
    public TextView homepageTitle;
    public TextView homepageValue;

    public View searchEngineLayout;
    public TextView searchEngineTitle;
    public TextView searchEngineValue;

    public View searchSuggestionLayout;
    public TextView searchSuggestionTitle;
    public SwitchMaterial searchSuggestionToggle;

    public View fontSizeLayout;
    public TextView fontSizeTitle;
    public TextView fontSizeValue;

    public View userAgentLayout;
    public TextView userAgentTitle;
    public TextView userAgentValue;

    public View translateLayout;
    public TextView translateTitle;
    public TextView translateValue;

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

    public View videoGestureLayout;
    public TextView videoGestureTitle;
    public SwitchMaterial videoGestureToggle;

    public View restoreTabsLayout;
    public TextView restoreTabsTitle;
    public SwitchMaterial restoreTabsToggle;

    public View openLinkLayout;
    public TextView openLinkTitle;
    public TextView openLinkValue;

    /**
     * Read from the preferences in onCreate; it picks the theme for each dialog and is passed on
     * to every settings activity opened from here.
     */
    public boolean nightMode;
    /**
     * The search engine dialog shown most recently, kept so that a selection or onDestroy can
     * dismiss it; each new dialog replaces it.
     */
    public MaterialDialog searchEngineDialog;

    /**
     * Puts the flag into the intent under the key "nightMode"; onCreate itself takes nightMode
     * from the preferences.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, BrowserSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings sources must be set before any update method runs, because every row reads
        // its value from one of them.
        browserPrefs = ThemeManager.getInstance().getPreferences();
        webSettings = AppComponent.getInstance().getWebSettings();
        nightMode = browserPrefs.isNightMode();

        // The views must be found first, since every following step dereferences the view fields.
        findViews();
        setupToolbar();
        updateHomepage();
        updateSearchEngine();
        updateSearchSuggestion();
        updateFontSize();
        updateUserAgent();
        updateTranslate();
        updateLayoutMode();
        updateAutoHideToolbar();
        updateSlideBack();
        updateForceZoom();
        updatePullRefresh();
        updateVideoGesture();
        updateRotation();
        updateRestoreTabs();
        updateOpenLink();
        // Listeners are attached only after the update methods have called setChecked, so filling
        // in the initial switch states does not reach onCheckedChanged and write the settings back
        // or post events.
        setupClickListeners();
        // Colouring runs last, because it touches every title view found above.
        applyTheme(nightMode);
    }

    /**
     * Each setting row reuses the same child ids (title, value or toggle), so children are looked
     * up inside their own row to get that row's view rather than the first match in the activity.
     */
    private void findViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.title);

        scrollRootLayout = findViewById(R.id.scroll_root_layout);
        generalCardLayout = scrollRootLayout.findViewById(R.id.cardview_general);
        cardLayout = scrollRootLayout.findViewById(R.id.cardview_layout);
        browsingCardLayout = scrollRootLayout.findViewById(R.id.cardview_browsing);

        homepageLayout = findViewById(R.id.setting_homepage_layout);
        homepageTitle = homepageLayout.findViewById(R.id.title);
        homepageValue = homepageLayout.findViewById(R.id.value);

        searchEngineLayout = findViewById(R.id.setting_searchengine_layout);
        searchEngineTitle = searchEngineLayout.findViewById(R.id.title);
        searchEngineValue = searchEngineLayout.findViewById(R.id.value);

        searchSuggestionLayout = findViewById(R.id.setting_search_suggestion_layout);
        searchSuggestionTitle = searchSuggestionLayout.findViewById(R.id.title);
        searchSuggestionToggle = searchSuggestionLayout.findViewById(R.id.toggle);

        fontSizeLayout = findViewById(R.id.setting_fontsize_layout);
        fontSizeTitle = fontSizeLayout.findViewById(R.id.title);
        fontSizeValue = fontSizeLayout.findViewById(R.id.value);

        userAgentLayout = findViewById(R.id.setting_useragent_layout);
        userAgentTitle = userAgentLayout.findViewById(R.id.title);
        userAgentValue = userAgentLayout.findViewById(R.id.value);

        translateLayout = findViewById(R.id.setting_translate_layout);
        translateTitle = translateLayout.findViewById(R.id.title);
        translateValue = translateLayout.findViewById(R.id.value);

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

        videoGestureLayout = findViewById(R.id.setting_video_gesture_layout);
        videoGestureTitle = videoGestureLayout.findViewById(R.id.title);
        videoGestureToggle = videoGestureLayout.findViewById(R.id.toggle);

        restoreTabsLayout = findViewById(R.id.setting_restore_tabs_layout);
        restoreTabsTitle = restoreTabsLayout.findViewById(R.id.title);
        restoreTabsToggle = restoreTabsLayout.findViewById(R.id.toggle);

        openLinkLayout = findViewById(R.id.setting_open_link_layout);
        openLinkTitle = openLinkLayout.findViewById(R.id.title);
        openLinkValue = openLinkLayout.findViewById(R.id.value);
    }

    private void setupToolbar() {
        titleText.setText(R.string.setting_browser_settings);
        // Tapping the toolbar title closes the screen.
        titleText.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void setupClickListeners() {
        homepageLayout.setOnClickListener(this);
        searchEngineLayout.setOnClickListener(this);
        // Switch rows get both a row click listener and a switch listener; a row click only flips
        // the switch, so saving the setting happens in onCheckedChanged alone.
        searchSuggestionLayout.setOnClickListener(this);
        searchSuggestionToggle.setOnCheckedChangeListener(this);
        fontSizeLayout.setOnClickListener(this);
        userAgentLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        layoutModeLayout.setOnClickListener(this);
        autoHideToolbarLayout.setOnClickListener(this);
        autoHideToolbarToggle.setOnCheckedChangeListener(this);
        slideBackLayout.setOnClickListener(this);
        slideBackToggle.setOnCheckedChangeListener(this);
        forceZoomLayout.setOnClickListener(this);
        forceZoomToggle.setOnCheckedChangeListener(this);
        pullRefreshLayout.setOnClickListener(this);
        pullRefreshToggle.setOnCheckedChangeListener(this);
        // Rotation, translate, open-link, homepage, font size, user-agent and layout-mode rows
        // open a dialog or activity and have no switch listener.
        rotationLayout.setOnClickListener(this);
        videoGestureLayout.setOnClickListener(this);
        videoGestureToggle.setOnCheckedChangeListener(this);
        restoreTabsLayout.setOnClickListener(this);
        restoreTabsToggle.setOnCheckedChangeListener(this);
        openLinkLayout.setOnClickListener(this);
    }

    /**
     * Only the title is set; the homepage value label is left as the layout provides it.
     */
    private void updateHomepage() {
        homepageTitle.setText(R.string.setting_set_homepage);
    }

    private void updateSearchEngine() {
        searchEngineTitle.setText(R.string.setting_search_engine);
        // Shows the engine name stored in the preferences, the same string onSearchEngineSelected
        // saves.
        searchEngineValue.setText(browserPrefs.getSearchEngine());
    }

    public final void updateSearchSuggestion() {
        searchSuggestionTitle.setText(R.string.setting_search_suggestion);
        searchSuggestionToggle.setChecked(browserPrefs.isSearchSuggestionEnabled());
    }

    private void updateFontSize() {
        fontSizeTitle.setText(R.string.setting_font_size);
        int fontSize = webSettings.getTextZoom();
        // The text zoom is shown as a percentage, e.g. 120 becomes "120%".
        fontSizeValue.setText(fontSize + "%");
    }

    private void updateUserAgent() {
        userAgentTitle.setText(R.string.setting_user_agent);
        userAgentValue.setText(getUserAgentName());
    }

    /**
     * Maps the stored user-agent type to a title by array position; an index outside the array
     * falls back to the first title, e.g. type 5 with three titles shows uaNames[0].
     */
    private String getUserAgentName() {
        int index = webSettings.getUserAgentType();
        String[] uaNames = applicationContext.getResources().getStringArray(R.array.ua_title_array);
        if (index >= 0 && index < uaNames.length) {
            return uaNames[index];
        }
        return uaNames[0];
    }

    private void updateTranslate() {
        translateTitle.setText(R.string.setting_translate);
        translateValue.setText(getTranslateLanguageName());
    }

    /**
     * Finds the stored language code in language_code and returns the name at the same position in
     * language_list, so the two arrays are paired by index.
     */
    private String getTranslateLanguageName() {
        try {
            String[] languageNames = applicationContext.getResources().getStringArray(R.array.language_list);
            String[] languageCodes = applicationContext.getResources().getStringArray(R.array.language_code);
            String currentCode = browserPrefs.getTranslateLanguage();
            // Index 1 is the default when the stored code matches no entry, e.g. an unknown code
            // shows languageNames[1].
            int index = 1;
            for (int i = 0; i < languageCodes.length; i++) {
                // A null stored code throws NullPointerException here; the catch below turns that,
                // or any resource failure, into the literal "English".
                if (currentCode.equals(languageCodes[i])) {
                    index = i;
                    break;
                }
            }
            if (index < languageNames.length) {
                return languageNames[index];
            }
        } catch (Exception ignored) {
        }
        // Also reached when the chosen index is not below the length of the name array.
        return "English";
    }

    private void updateLayoutMode() {
        // Only the title is set; the layout-mode row opens BottomSettingActivity and shows no
        // value here.
        layoutModeTitle.setText(R.string.setting_layout_mode);
    }

    private void updateAutoHideToolbar() {
        autoHideToolbarTitle.setText(R.string.setting_slide_hide_toolbar);
        autoHideToolbarToggle.setChecked(browserPrefs.isAutoHideToolbar());
    }

    private void updateSlideBack() {
        slideBackTitle.setText(R.string.setting_slide_back);
        slideBackToggle.setChecked(browserPrefs.isSlideBackEnabled());
        // The switch state is still filled in, but the whole row is hidden when DeviceUtils
        // reports slide back disabled for the stored mode.
        if (DeviceUtils.isSlideBackDisabled(browserPrefs.getSlideBackMode())) {
            slideBackLayout.setVisibility(View.GONE);
        }
    }

    private void updateForceZoom() {
        forceZoomTitle.setText(R.string.setting_force_zoom);
        forceZoomToggle.setChecked(webSettings.isForceZoom());
    }

    private void updatePullRefresh() {
        pullRefreshTitle.setText(R.string.setting_pull_down_refresh);
        pullRefreshToggle.setChecked(webSettings.isPullToRefreshEnabled());
    }

    private void updateRotation() {
        rotationTitle.setText(R.string.setting_rotation);
        String[] rotations = applicationContext.getResources().getStringArray(R.array.rotation);
        int index = browserPrefs.getRotation();
        // Only an index below the array length is shown; otherwise the label keeps whatever text
        // it already had.
        if (index < rotations.length) {
            rotationValue.setText(rotations[index]);
        }
    }

    public final void updateVideoGesture() {
        videoGestureTitle.setText(R.string.setting_video_gesture_refresh);
        videoGestureToggle.setChecked(webSettings.isVideoGestureEnabled());
    }

    private void updateRestoreTabs() {
        restoreTabsTitle.setText(R.string.setting_restore_tab_on_startup);
        restoreTabsToggle.setChecked(browserPrefs.isRestoreTabsOnStartup());
    }

    private void updateOpenLink() {
        openLinkTitle.setText(R.string.setting_open_link);
        String[] links = applicationContext.getResources().getStringArray(R.array.open_link);
        int index = webSettings.getOpenLinkMode();
        // An index at or past the end is clamped to the first option, e.g. mode 4 with three
        // options shows links[0].
        if (index >= links.length) {
            index = 0;
        }
        openLinkValue.setText(links[index]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the one passed to UserAgentActivity in onClick; any other result,
        // or a cancelled one, leaves the label unchanged.
        if (resultCode == RESULT_OK && requestCode == 2) {
            updateUserAgent();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are matched by identity against the fields. Auto-hide toolbar, slide back,
        // force zoom and pull refresh each post an event with its own code after saving.
        if (buttonView == autoHideToolbarToggle) {
            browserPrefs.setAutoHideToolbar(isChecked);
            EventBus.getInstance().post(new EventMessage(256));
        } else if (buttonView == slideBackToggle) {
            browserPrefs.setSlideBackEnabled(isChecked);
            EventBus.getInstance().post(new EventMessage(263));
        } else if (buttonView == restoreTabsToggle) {
            // Restore tabs, video gesture and search suggestion are saved without posting any
            // event.
            browserPrefs.setRestoreTabsOnStartup(isChecked);
        } else if (buttonView == forceZoomToggle) {
            webSettings.setForceZoom(isChecked);
            EventBus.getInstance().post(new EventMessage(265));
        } else if (buttonView == pullRefreshToggle) {
            webSettings.setPullToRefreshEnabled(isChecked);
            EventBus.getInstance().post(new EventMessage(272));
        } else if (buttonView == videoGestureToggle) {
            webSettings.setVideoGestureEnabled(isChecked);
        } else if (buttonView == searchSuggestionToggle) {
            browserPrefs.setSearchSuggestionEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by their layout id; a view whose id matches no case does nothing.
        switch (v.getId()) {
            case R.id.setting_homepage_layout:
                HomePageSettingActivity.launch(this, nightMode);
                break;
            case R.id.setting_searchengine_layout:
                showSearchEngineDialog();
                break;
            case R.id.setting_fontsize_layout:
                FontSettingActivity.launch(this, nightMode);
                break;
            case R.id.setting_useragent_layout:
                // Opened for a result so that onActivityResult can refresh the user-agent label on
                // return.
                UserAgentActivity.launchForResult(this, nightMode, 2);
                break;
            case R.id.setting_search_suggestion_layout:
                // Flipping the switch fires onCheckedChanged, which saves the new value.
                searchSuggestionToggle.setChecked(!searchSuggestionToggle.isChecked());
                break;
            case R.id.setting_translate_layout:
                showLanguageDialog();
                break;
            case R.id.setting_layout_mode_layout:
                BottomSettingActivity.launch(this, nightMode);
                break;
            case R.id.setting_auto_hide_toolbar_layout:
                autoHideToolbarToggle.setChecked(!autoHideToolbarToggle.isChecked());
                break;
            case R.id.setting_slide_back_layout:
                slideBackToggle.setChecked(!slideBackToggle.isChecked());
                break;
            case R.id.setting_force_zoom_layout:
                forceZoomToggle.setChecked(!forceZoomToggle.isChecked());
                break;
            case R.id.setting_pull_refresh_layout:
                pullRefreshToggle.setChecked(!pullRefreshToggle.isChecked());
                break;
            case R.id.setting_rotation_layout:
                showRotationDialog();
                break;
            case R.id.setting_video_gesture_layout:
                videoGestureToggle.setChecked(!videoGestureToggle.isChecked());
                break;
            case R.id.setting_restore_tabs_layout:
                restoreTabsToggle.setChecked(!restoreTabsToggle.isChecked());
                break;
            case R.id.setting_open_link_layout:
                showOpenLinkDialog();
                break;
            case R.id.setting_download_layout:
                DownloadSettingsLauncher.launch(this, nightMode);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so that a zoom changed in FontSettingActivity shows up on
        // return here.
        updateFontSize();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing an open dialog here keeps its window from outliving the activity.
        if (searchEngineDialog != null) {
            searchEngineDialog.dismiss();
        }
    }

    // --- Dialogs ---

    private void showSearchEngineDialog() {
        // The choose view lists the engines from ThemeManager, and picking one calls
        // onSearchEngineSelected.
        SearchEngineList engineList = ThemeManager.getInstance().getSearchEngineList();
        SearchEngineChooseView chooseView = new SearchEngineChooseView(applicationContext);
        chooseView.setSearchEngineData(engineList.getEngines());
        chooseView.setOnChooseListener(engineName -> onSearchEngineSelected(engineName));
        // The dialog is kept in the field because the choose view has no dismiss of its own;
        // onSearchEngineSelected and onDestroy close it through this reference.
        searchEngineDialog = new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .customView(chooseView, false)
                .canceledOnTouchOutside(true)
                .show();
    }

    /**
     * Saves the engine, updates the label at once, posts event 260 and then closes the dialog if
     * one is held.
     */
    public final void onSearchEngineSelected(String engineName) {
        browserPrefs.setSearchEngine(engineName);
        searchEngineValue.setText(engineName);
        EventBus.getInstance().post(new EventMessage(260));
        if (searchEngineDialog != null) {
            searchEngineDialog.dismiss();
        }
    }

    private void showOpenLinkDialog() {
        String[] options = applicationContext.getResources().getStringArray(R.array.open_link);
        int current = webSettings.getOpenLinkMode();
        // The preselected item is clamped the same way as in updateOpenLink, so the dialog and the
        // label agree.
        if (current >= options.length) {
            current = 0;
        }
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_open_link)
                .negativeText(R.string.cancel)
                .items(options)
                .itemsCallbackSingleChoice(current, (dialog, itemView, which, text) -> onOpenLinkSelected(dialog, itemView, which, text))
                .show();
    }

    /**
     * Writes the mode and label only when the picked index differs from the stored mode. The
     * boolean is returned to MaterialDialog's single-choice callback; this one returns false.
     */
    public final boolean onOpenLinkSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (which != webSettings.getOpenLinkMode()) {
            webSettings.setOpenLinkMode(which);
            openLinkValue.setText(text);
        }
        return false;
    }

    private void showLanguageDialog() {
        String[] languageNames = applicationContext.getResources().getStringArray(R.array.language_list);
        String[] languageCodes = applicationContext.getResources().getStringArray(R.array.language_code);
        String currentCode = browserPrefs.getTranslateLanguage();
        // Same lookup as getTranslateLanguageName with the same default index of 1, but outside a
        // try block.
        int index = 1;
        for (int i = 0; i < languageCodes.length; i++) {
            if (currentCode.equals(languageCodes[i])) {
                index = i;
                break;
            }
        }
        // The list shows language_list names, and the picked position is used to read both names
        // and codes.
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .negativeText(R.string.cancel)
                .items(languageNames)
                .itemsCallbackSingleChoice(index, (dialog, itemView, which, text) ->
                        onLanguageSelected(languageNames, languageCodes, dialog, itemView, which, text))
                .show();
    }

    public final boolean onLanguageSelected(String[] languageNames, String[] languageCodes,
                                            MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which indexes both arrays, so the name shown and the code saved come from the same
        // position; no event is posted. Returns true to the single-choice callback.
        translateValue.setText(languageNames[which]);
        browserPrefs.setTranslateLanguage(languageCodes[which]);
        return true;
    }

    private void showRotationDialog() {
        String[] options = applicationContext.getResources().getStringArray(R.array.rotation);
        // The stored index is captured once when the dialog opens, and onRotationSelected compares
        // against that captured value.
        int currentIndex = browserPrefs.getRotation();
        new MaterialDialog.Builder(this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_rotation)
                .negativeText(R.string.cancel)
                .items(options)
                .itemsCallbackSingleChoice(currentIndex, (dialog1, itemView, which, text) ->
                        onRotationSelected(currentIndex, dialog1, itemView, which, text))
                .show();
    }

    public final boolean onRotationSelected(int currentIndex, MaterialDialog dialog,
                                            View itemView, int which, CharSequence text) {
        // Only a real change is saved. The event carries the picked index as its second argument,
        // so listeners receive the new rotation with code 258.
        if (currentIndex != which) {
            browserPrefs.setRotation(which);
            rotationValue.setText(text);
            EventBus.getInstance().post(new EventMessage(258, which));
        }
        return false;
    }

    // --- Theme ---

    private void applyTheme(boolean nightMode) {
        // Picks one of three colour schemes: night, the default or user-added theme, or any other
        // theme that draws its own background.
        titleText.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            scrollRootLayout.setBackgroundResource(R.color.content_bg_night);
            int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            generalCardLayout.setBackgroundColor(cardColor);
            cardLayout.setBackgroundColor(cardColor);
            browsingCardLayout.setBackgroundColor(cardColor);
            // In night mode each row title is coloured one by one with the night text colour.
            titleText.setTextColor(defaultTextColorNight);
            homepageTitle.setTextColor(defaultTextColorNight);
            searchEngineTitle.setTextColor(defaultTextColorNight);
            searchSuggestionTitle.setTextColor(defaultTextColorNight);
            fontSizeTitle.setTextColor(defaultTextColorNight);
            userAgentTitle.setTextColor(defaultTextColorNight);
            translateTitle.setTextColor(defaultTextColorNight);
            layoutModeTitle.setTextColor(defaultTextColorNight);
            autoHideToolbarTitle.setTextColor(defaultTextColorNight);
            slideBackTitle.setTextColor(defaultTextColorNight);
            rotationTitle.setTextColor(defaultTextColorNight);
            forceZoomTitle.setTextColor(defaultTextColorNight);
            pullRefreshTitle.setTextColor(defaultTextColorNight);
            openLinkTitle.setTextColor(defaultTextColorNight);
            restoreTabsTitle.setTextColor(defaultTextColorNight);
            videoGestureTitle.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo theme = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
            // The default theme and user-added themes use the plain toolbar drawable, a gray
            // content background and opaque card colours.
            if (theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(this, false);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                scrollRootLayout.setBackgroundResource(R.color.content_bg_gray);
                int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                generalCardLayout.setBackgroundColor(cardColor);
                cardLayout.setBackgroundColor(cardColor);
                browsingCardLayout.setBackgroundColor(cardColor);
            } else {
                // Other themes make the cards transparent so the theme drawable set on the scroll
                // root shows through, and take the status bar and toolbar colours from the theme.
                int transparent = ColorUtils.getColor(applicationContext, R.color.transparent);
                generalCardLayout.setBackgroundColor(transparent);
                cardLayout.setBackgroundColor(transparent);
                browsingCardLayout.setBackgroundColor(transparent);
                StatusBarUtils.setStatusBarColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                scrollRootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                int textColor = theme.getDefaultTextColor();
                // A theme text colour of 0 is skipped, leaving the layout's text colours; any
                // other value is applied through the whole tree under rootLayout.
                if (textColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, textColor);
                }
            }
        }
    }
}
