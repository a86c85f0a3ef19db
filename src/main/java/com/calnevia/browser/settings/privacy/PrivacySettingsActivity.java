/*
 * Builds the privacy settings screen, where each row shows a switch bound to a web setting or an
 * app preference, plus a row that opens a dialog to clear browsing data. onCreate loads both
 * settings stores, reads night mode from the intent, finds views, fills titles and initial switch
 * states, and only then registers listeners, so the initial values are not written back. Tapping a
 * row flips its switch; the switch change then lands in onCheckedChanged, which writes the single
 * matching setting. The clear-data dialog stores the chosen item indices and passes them to
 * clearBrowsingData, which maps each index to one group of clearing calls.
 */
package com.calnevia.browser.settings.privacy;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import tab.BrowserTab;

import theme.ThemeManager;

import preferences.AppPreferences;

import util.ToastUtils;
import utils.ViewTintUtils;
import utils.StatusBarUtils;

import cleaner.HistoryCleaner;

import pure.lite.browser.R;

/**
 * The activity is the one click listener for every row and the one checked-change listener for
 * every switch, telling them apart by view id or by identity.
 */
public class PrivacySettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    public View rootLayout;
    public View toolbarView;
    public TextView titleView;
    
    /**
     * The two cards are recoloured as a whole in applyTheme.
     */
    public LinearLayout generalCard;
    public View saveFormLayout;
    public TextView saveFormTitle;
    public SwitchMaterial saveFormSwitch;
    
    public View acceptCookiesLayout;
    public TextView acceptCookiesTitle;
    public SwitchMaterial acceptCookiesSwitch;
    
    public View savePasswordLayout;
    public TextView savePasswordTitle;
    public SwitchMaterial savePasswordSwitch;
    
    public View doNotTrackLayout;
    public SwitchMaterial doNotTrackSwitch;
    public TextView doNotTrackTitle;
    
    public View block3rdPartyLayout;
    public SwitchMaterial block3rdPartySwitch;
    public TextView block3rdPartyTitle;
    
    public LinearLayout browsingCard;
    public TextView clearDataTitle;
    public TextView clearDataValue;
    public View clearDataLayout;
    
    public SwitchMaterial clearOnExitSwitch;
    public TextView clearOnExitTitle;
    public View clearOnExitLayout;
    
    public boolean nightMode;
    
    /**
     * Holds the clear-on-exit flag, night mode and the last clear-data selection; webSettings
     * holds the browser-level switches.
     */
    public AppPreferences appSettings;
    public IWebSettings webSettings;
    
    public static void start(final Context context, boolean nightMode) {
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_settings;
    }

    private void onBackClick(View v) {
        finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        appSettings = ThemeManager.getInstance().getPreferences();
        webSettings = AppComponent.getInstance().getWebSettings();
        // Defaults to day mode when the extra is missing.
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        
        findViews();
        initTitle();
        initSaveForm();
        initAcceptCookies();
        initSavePassword();
        initDoNotTrack();
        initBlock3rdParty();
        initClearData();
        initClearOnExit();
        // Listeners are attached after every init call has set the switches; attached earlier,
        // each initial setChecked that changes state would trigger onCheckedChanged and write the
        // just-read value back into settings.
        setListeners();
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
    
    /**
     * A row tap only inverts its switch; the write to settings happens in onCheckedChanged, which
     * the switch change triggers. The clear-data row has no switch and opens the dialog instead.
     * Ids with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_save_from_layout:
                saveFormSwitch.setChecked(!saveFormSwitch.isChecked());
                break;
            case R.id.setting_accept_cookies_layout:
                acceptCookiesSwitch.setChecked(!acceptCookiesSwitch.isChecked());
                break;
            case R.id.setting_save_password_layout:
                savePasswordSwitch.setChecked(!savePasswordSwitch.isChecked());
                break;
            case R.id.setting_do_not_track_layout:
                doNotTrackSwitch.setChecked(!doNotTrackSwitch.isChecked());
                break;
            case R.id.setting_block_3rdparty_cookies_layout:
                block3rdPartySwitch.setChecked(!block3rdPartySwitch.isChecked());
                break;
            case R.id.setting_clear_data_layout:
                showClearDataDialog(this, appSettings);
                break;
            case R.id.setting_clear_data_onexit_layout:
                clearOnExitSwitch.setChecked(!clearOnExitSwitch.isChecked());
                break;
        }
    }

    /**
     * Compares by reference against the switch fields; clearOnExitSwitch writes to appSettings,
     * and the other five write to webSettings.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == saveFormSwitch) {
            webSettings.setSaveFormData(isChecked);
        } else if (buttonView == acceptCookiesSwitch) {
            webSettings.setAcceptCookies(isChecked);
        } else if (buttonView == savePasswordSwitch) {
            webSettings.setSavePassword(isChecked);
        } else if (buttonView == doNotTrackSwitch) {
            webSettings.setDoNotTrack(isChecked);
        } else if (buttonView == block3rdPartySwitch) {
            webSettings.setBlockThirdPartyCookies(isChecked);
        } else if (buttonView == clearOnExitSwitch) {
            appSettings.setClearDataOnExit(isChecked);
        }
    }
    
    private void initTitle() {
        titleView.setText(R.string.setting_privacy_settings);
        titleView.setOnClickListener(v -> onBackClick(v));
    }
    
    private void initSaveForm() {
        saveFormTitle.setText(R.string.setting_save_formdata);
        saveFormSwitch.setChecked(webSettings.isSaveFormData());
    }
    
    private void initAcceptCookies() {
        acceptCookiesTitle.setText(R.string.setting_accept_cookies);
        acceptCookiesSwitch.setChecked(webSettings.isAcceptCookies());
    }
    
    private void initSavePassword() {
        savePasswordTitle.setText(R.string.setting_save_passwords);
        savePasswordSwitch.setChecked(webSettings.isSavePassword());
    }
    
    private void initDoNotTrack() {
        doNotTrackTitle.setText(R.string.setting_do_not_track);
        doNotTrackSwitch.setChecked(webSettings.isDoNotTrack());
    }
    
    public final void initBlock3rdParty() {
        block3rdPartyTitle.setText(R.string.setting_block_3rdparty_cookies);
        block3rdPartySwitch.setChecked(webSettings.isBlockThirdPartyCookies());
    }
    
    /**
     * This row has no switch; its action lives in showClearDataDialog.
     */
    private void initClearData() {
        clearDataTitle.setText(R.string.setting_clear_user_data);
    }
    
    private void initClearOnExit() {
        clearOnExitTitle.setText(R.string.setting_clear_data_on_exit);
        clearOnExitSwitch.setChecked(appSettings.isClearDataOnExit());
    }
    
    private void setListeners() {
        saveFormLayout.setOnClickListener(this);
        saveFormSwitch.setOnCheckedChangeListener(this);
        
        acceptCookiesLayout.setOnClickListener(this);
        acceptCookiesSwitch.setOnCheckedChangeListener(this);
        
        savePasswordLayout.setOnClickListener(this);
        savePasswordSwitch.setOnCheckedChangeListener(this);

        doNotTrackLayout.setOnClickListener(this);
        doNotTrackSwitch.setOnCheckedChangeListener(this);

        block3rdPartyLayout.setOnClickListener(this);
        block3rdPartySwitch.setOnCheckedChangeListener(this);
        
        clearDataLayout.setOnClickListener(this);
        
        clearOnExitLayout.setOnClickListener(this);
        clearOnExitSwitch.setOnCheckedChangeListener(this);
    }
    
    private void findViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbarView = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        
        // The card is looked up under rootLayout because applyTheme sets its background as a
        // single view.
        generalCard = rootLayout.findViewById(R.id.cardview_general);
        
        saveFormLayout = findViewById(R.id.setting_save_from_layout);
        // Title and toggle are searched inside each row because every row reuses the same child
        // ids, so a search of the whole window could return another row's view.
        saveFormTitle = saveFormLayout.findViewById(R.id.title);
        saveFormSwitch = saveFormLayout.findViewById(R.id.toggle);
        
        acceptCookiesLayout = findViewById(R.id.setting_accept_cookies_layout);
        acceptCookiesTitle = acceptCookiesLayout.findViewById(R.id.title);
        acceptCookiesSwitch = acceptCookiesLayout.findViewById(R.id.toggle);
        
        savePasswordLayout = findViewById(R.id.setting_save_password_layout);
        savePasswordTitle = savePasswordLayout.findViewById(R.id.title);
        savePasswordSwitch = savePasswordLayout.findViewById(R.id.toggle);
        
        doNotTrackLayout = findViewById(R.id.setting_do_not_track_layout);
        doNotTrackTitle = doNotTrackLayout.findViewById(R.id.title);
        doNotTrackSwitch = doNotTrackLayout.findViewById(R.id.toggle);
        
        block3rdPartyLayout = findViewById(R.id.setting_block_3rdparty_cookies_layout);
        block3rdPartyTitle = block3rdPartyLayout.findViewById(R.id.title);
        block3rdPartySwitch = block3rdPartyLayout.findViewById(R.id.toggle);
        
        browsingCard = rootLayout.findViewById(R.id.cardview_browsing);
        
        clearDataLayout = findViewById(R.id.setting_clear_data_layout);
        clearDataTitle = clearDataLayout.findViewById(R.id.title);
        clearDataValue = clearDataLayout.findViewById(R.id.value);
        
        clearOnExitLayout = findViewById(R.id.setting_clear_data_onexit_layout);
        clearOnExitTitle = clearOnExitLayout.findViewById(R.id.title);
        clearOnExitSwitch = clearOnExitLayout.findViewById(R.id.toggle);
    }
    
    /**
     * Night mode uses the night resources throughout. In day mode, a missing, default or
     * user-added theme uses the stock toolbar, gray background and card colour. Any other theme
     * supplies its own status bar colour, toolbar colour and background drawable.
     */
    private void applyTheme(final boolean nightMode) {
        titleView.setActivated(nightMode);
        
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(PrivacySettingsActivity.this, true);

            toolbarView.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            
            int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            generalCard.setBackgroundColor(cardColor);
            browsingCard.setBackgroundColor(cardColor);
            
            // In night mode each title is recoloured one by one; in day mode the titles keep their
            // layout colour unless a custom theme supplies one.
            titleView.setTextColor(defaultTextColorNight);
            saveFormTitle.setTextColor(defaultTextColorNight);
            acceptCookiesTitle.setTextColor(defaultTextColorNight);
            savePasswordTitle.setTextColor(defaultTextColorNight);
            doNotTrackTitle.setTextColor(defaultTextColorNight);
            block3rdPartyTitle.setTextColor(defaultTextColorNight);
            clearDataTitle.setTextColor(defaultTextColorNight);
            clearOnExitTitle.setTextColor(defaultTextColorNight);
        } else {
            // apply theme.
            ThemeManager themeManager = ThemeManager.getInstance();
            ThemeInfo theme = themeManager.getThemeProvider().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(PrivacySettingsActivity.this, false);
    
                toolbarView.setBackgroundResource(R.drawable.toolbar_bg);
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                
                int cardColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                generalCard.setBackgroundColor(cardColor);
                browsingCard.setBackgroundColor(cardColor);
            } else {
                StatusBarUtils.setStatusBarColor(PrivacySettingsActivity.this, false, theme.getStatusBarColor());
    
                toolbarView.setBackgroundColor(theme.getToolbarColor());
                rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                
                // Cards become transparent so the theme drawable on rootLayout shows through
                // behind them.
                int cardColor = ColorUtils.getColor(applicationContext, R.color.transparent);
                generalCard.setBackgroundColor(cardColor);
                browsingCard.setBackgroundColor(cardColor);
                
                final int textColor = theme.getDefaultTextColor();
                // A text colour of 0 means the theme supplies none, so the existing text colours
                // are kept.
                if (textColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, textColor);
                }
            }
        }
    }
    
    // 清空浏览数据
    public static void showClearDataDialog(final Context context,
                                           final AppPreferences mAppSettings) {
        // 清空浏览数据
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // The order of these items fixes the indices 0 to 5 that clearBrowsingData acts on, so
            // reordering them here changes what each saved index clears. The dialog is only built
            // for an Activity that is not finishing.
            final String[] clearDataSettings = new String[] {
                    context.getString(R.string.setting_clear_history),
                    context.getString(R.string.setting_clear_search_history),
                    context.getString(R.string.setting_clear_cache),
                    context.getString(R.string.setting_clear_location),
                    context.getString(R.string.setting_clear_pwd),
                    context.getString(R.string.setting_clear_cookie)
            };
            // The previous selection is preselected, so the dialog reopens with the same boxes
            // ticked.
            final Integer[] lastSelectedIndices = mAppSettings.getClearDataIndices();
            
            new MaterialDialog.Builder(context).theme(mAppSettings.isNightMode() ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.setting_clear_user_data).items(clearDataSettings).positiveText(R.string.clear)
                    .negativeText(R.string.cancel).alwaysCallMultiChoiceCallback().itemsCallbackMultiChoice(lastSelectedIndices,
                            (dialog2, which, text) -> {
                                // alwaysCallMultiChoiceCallback makes this run on every tick, so
                                // the Clear button is enabled only while at least one item is
                                // selected, for example disabled after unticking the last box.
                                dialog2.getActionButton(DialogAction.POSITIVE).setEnabled(which != null && which.length != 0);
                                // Returning true accepts each tick change.
                                return true;
                            }).onAny(new MaterialDialog.SingleButtonCallback() {
                        
                        @Override
                        public void onClick(MaterialDialog dialog2, DialogAction which) {
                            // Only the positive button acts; cancel and any other button leave the
                            // saved selection and the data as they were.
                            if (which == DialogAction.POSITIVE) {
                                Integer[] selectedIndices = dialog2.getSelectedIndices();
                                if (selectedIndices != null) {
                                    // The selection is saved before clearing, so it is kept even
                                    // if clearing later fails partway.
                                    mAppSettings.setClearDataIndices(selectedIndices);

                                    clearBrowsingData(context, selectedIndices, true);
                                }
                            }
                        }
                        
                    }).show();
        }
    }
    
    /**
     * Runs the clearing steps in the order of the given indices; null or empty input does nothing,
     * and indices outside 0 to 5 are skipped. For {0, 5}, history is cleared and then all cookies
     * are removed, and the toast follows if showResult is true. A repeated index runs its step
     * again.
     */
    public static void clearBrowsingData(Context context, Integer[] selectedIndices, boolean showResult) {
        if (selectedIndices != null && selectedIndices.length > 0) {
            // The indices follow the dialog items:
            // {clear history, clear search history, clear cache,
            // clear location, clear pwd, clear cookie}
            
            final HistoryCleaner historyCleaner;
            // Any exception here ends the loop, so later indices are skipped and no success toast
            // is shown.
            try {
                historyCleaner = AppComponent.getInstance().getHistoryCleaner();
                for (Integer selectedIndex : selectedIndices) {
                    if (selectedIndex == 0) {
                        // 1. clear history.
                        historyCleaner.clearHistory();
                    } else if (selectedIndex == 1) {
                        // 2. clear search history.
                        final ThemeManager themeManager = ThemeManager.getInstance();
                        // Search history is held by ThemeManager rather than by HistoryCleaner.
                        themeManager.getSearchHistory().clearSearchHistory();
                        
                    } else if (selectedIndex == 2) {
                        // 3. clear cache.
                        historyCleaner.clearCache();
                    } else if (selectedIndex == 3) {
                        // 4. clear location.
                        historyCleaner.clearGeolocationPermissions();
                        
                        // Besides the geolocation permissions, location data kept by BookmarkDao
                        // is cleared.
                        BookmarkDao.getInstance().clearLocationData();
                        
                        // On API 24 and above this step also clears the cache, the same call as
                        // index 2.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            historyCleaner.clearCache();
                        }
                    } else if (selectedIndex == 4) {
                        // 5. clear password.
                        historyCleaner.clearUsernamePassword();
                        // The password step also removes saved form data and HTTP auth
                        // credentials.
                        historyCleaner.clearFormData();
                        historyCleaner.clearHttpAuthUsernamePassword();
                        
                        // The reload has its own try, so a failure there is only printed and the
                        // loop goes on to the next index.
                        try {
                            final TabModelSelector tabModelSelector = AppComponent.getInstance()
                                    .getTabModelSelector();
                            // There may be no tab selector or current tab, in which case nothing
                            // is reloaded.
                            if (tabModelSelector != null) {
                                final BrowserTab browserTab = tabModelSelector.getCurrentTab();
                                if (browserTab != null) {
                                    browserTab.reload();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (selectedIndex == 5) {
                        // 6. clear cookie.
                        AppComponent.getInstance().getCookieManager().removeAllCookies();
                    }
                }
                // The toast is reached only if every selected step ran without throwing.
                if (showResult) {
                    ToastUtils.show(context, R.string.setting_clear_data_success, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
