/*
 * Runs the main browser screen. onCreate looks up the layout views and builds the toolbar, bottom
 * bar, menus, fullscreen, popup, bookmark, multi-window, search-input and sniffer controllers
 * around the shared tabModel, then restores tabs and applies night mode and orientation. While
 * this runs, the initializing flag stops fullscreen from being switched on. After setup, work
 * arrives three ways: lifecycle callbacks that pause, save, resume and release the current tab and
 * the controllers; BrowserDelegate calls from the toolbar, bottom bar and search input; and
 * EventBus messages, sent by numeric type to the capture and settings handlers.
 */
package com.calnevia.browser;

import compat.ColorUtils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.settings.privacy.PrivacySettingsActivity;
import com.calnevia.browser.ui.bottombar.MultiBottombar;
import com.calnevia.browser.ui.compositor.CompositorViewHolder;
import com.calnevia.browser.ui.multiwindow.MultiWindowController;
import com.calnevia.browser.ui.searchinput.SearchInputController;
import com.calnevia.browser.ui.toolbar.Toolbar;

import java.util.List;

import newtab.NewTabMenu;

import intent.IntentHandler;
import intent.ActivityResultHandler;

import tab.BrowserTab;

import controls.TabSelectionListener;
import controls.ToolbarManager;

import app.AppUtils;

import capture.WebCapture;
import app.capture.CaptureHolder;
import capture.ShareDialog;
import capture.ScreenCapture;

import bookmark.BookmarkController;

import fullscreen.FullscreenManager;

import toolbox.ToolboxMenu;
import delegate.BrowserDelegate;

import popup.PopupMenuController;

import sniffer.SnifferDownload;

import event.EventMessage;
import event.EventBus;

import app.bus.OnEvent;

import night.NightModeUtils;

import resource.ResourceItem;

import lib.downloader.engine.core.log.Logger;

import util.DensityUtils;
import util.UiThreadHelper;
import util.LayoutUtils;
import util.ToastUtils;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * 主页面
 */
public class BrowserActivity extends BaseBrowserActivity implements BrowserDelegate {

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall outside the 2000 ms window in confirmExit.
     */
    public long lastBackPressTime = 0;
    public MultiBottombar bottombar;
    public Toolbar toolbar;
    public View toolbarContainer;
    public MultiWindowController multiWindow;
    public FullscreenManager fullscreenManager;
    public CompositorViewHolder compositorViewHolder;
    public PopupMenuController popupMenu;
    public ToolboxMenu toolboxMenu;
    public ToolbarManager toolbarController;
    public BookmarkController bookmarks;
    public SnifferDownload snifferDownload;
    public FrameLayout rootLayout;
    public SearchInputController searchInput;
    /**
     * Decor view system UI flags captured once in onCreate, before this class changes fullscreen.
     * setFullscreenMode(false) writes them back.
     */
    public int originalSystemUiVisibility;
    /**
     * True only while onCreate runs its setup calls. applyNightMode and the tab-selected listener
     * check it, so fullscreen is not forced before originalSystemUiVisibility has been saved.
     */
    public boolean initializing;
    /**
     * Smallest gap in pixels between the root view height and the compositor holder height that
     * counts as the soft keyboard being open.
     */
    public int keyboardThreshold;
    /**
     * Kept so that removeKeyboardListener removes the same listener instance that
     * setupKeyboardListener added.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * These fields are read by every setup method that onCreate calls after this one, so this must
     * run first.
     */
    private void findViews() {
        rootLayout = findViewById(R.id.root_layout);
        compositorViewHolder = findViewById(R.id.compositor_view_holder);
        toolbarContainer = findViewById(R.id.toolbar_container);
        toolbar = findViewById(R.id.toolbar);
        bottombar = findViewById(R.id.multi_bottombar);
    }

    /**
     * Sets the status bar from the tab and theme, and also the root background when
     * applyBackground is true. Night mode overrides any theme. With no theme or the default theme,
     * the bar is white. With a custom theme, the themed bar color is used when the dark-status-bar
     * preference is on or the tab is incognito, and white otherwise. A null tab leaves everything
     * unchanged. Tab selection passes false while applyNightMode passes true, so switching tabs
     * keeps the current background.
     */
    public final void applyTheme(BrowserTab tab, ThemeInfo theme, boolean applyBackground) {
        if (tab == null) {
            return;
        }
        boolean isIncognito = tab.isIncognito();
        if (appPreferences.isNightMode()) {
            StatusBarUtils.applyNight(this, isIncognito, true);
            if (applyBackground) {
                rootLayout.setBackgroundResource(R.color.content_bg_night);
            }
        } else {
            boolean darkStatusBar = appPreferences.isDarkStatusBar();
            if (theme == null || theme.isDefault()) {
                StatusBarUtils.applyColor(this, ColorUtils.getColor(this, R.color.white), false, false);
                if (applyBackground) {
                    rootLayout.setBackgroundResource(R.color.content_bg);
                }
            } else {
                boolean amoledBlack = theme.isAmoledBlack();
                if (applyBackground) {
                    rootLayout.setBackground(theme.getThemeDrawable(applicationContext));
                }
                // The two branches below make the same call, so the theme color applies when
                // either condition holds.
                if (darkStatusBar) {
                    StatusBarUtils.applyTheme(this, isIncognito, amoledBlack, theme.getStatusBarColor());
                } else if (isIncognito) {
                    StatusBarUtils.applyTheme(this, isIncognito, amoledBlack, theme.getStatusBarColor());
                } else {
                    StatusBarUtils.applyColor(this, ColorUtils.getColor(this, R.color.white), false, false);
                }
            }
        }
    }

    /**
     * The toolbar and bottom bar heights are passed as dimension resource IDs, not pixel values.
     */
    public final void initCompositorView() {
        compositorViewHolder.init(tabModel,
                R.dimen.toolbar_height,
                R.dimen.bottombar_height);
    }

    /**
     * Setting 0 stores NightModeUtils.isNightMode for this context into both appPreferences and
     * webSettings. Setting 1 forces AppCompat day mode, 2 forces night mode, and any other value
     * changes neither. In every case applyNightMode then receives resolveNightMode for the
     * setting, so the UI is repainted even when nothing was stored.
     */
    public final void applyNightModeSetting() {
        int nightModeSetting = appPreferences.getNightModeSetting();
        if (nightModeSetting == 0) {
            boolean isSystemNightMode = NightModeUtils.isNightMode(this);
            appPreferences.setNightMode(isSystemNightMode);
            webSettings.setNightMode(isSystemNightMode);
        } else if (nightModeSetting == 1) {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO);
        } else if (nightModeSetting == 2) {
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES);
        }
        applyNightMode(NightModeUtils.resolveNightMode(this, nightModeSetting));
    }

    /**
     * Finishes the activity after queuing the clear-on-exit task. When AppUtils.canFinishSafely
     * returns false, the process is also ended 300 ms later. The clearing task is posted before
     * that, with the same delay.
     */
    public final void exitApp() {
        scheduleClearDataOnExit();
        finish();
        if (!AppUtils.canFinishSafely()) {
            UiThreadHelper.postDelayed(() -> System.exit(0), 300L);
        }
    }

    /**
     * Registers this activity as the bottom bar's delegate before showing the bar in the stored
     * mode. releaseViews sets the delegate back to null.
     */
    public final void setupBottombar() {
        bottombar.setBrowserDelegate(this);
        bottombar.showBottombar(appPreferences.getBottombarMode());
    }

    /**
     * The listener calls back into this activity. onBookmarksClicked reads bookmarks, which
     * onCreate assigns in setupBookmarks after this method.
     */
    public void setupPopupMenu() {
        popupMenu = new PopupMenuController(this,
                tabModel,
                findViewById(R.id.popupmenu_container),
                findViewById(R.id.toolboxmenu_container),
                new PopupMenuController.Listener() {
                    @Override
                    public void onNightModeToggled(boolean enabled) {
                        applyNightMode(enabled);
                    }

                    @Override
                    public void onFullscreenToggled(boolean enabled) {
                        setFullscreenMode(enabled);
                    }

                    @Override
                    public void onBookmarksClicked() {
                        bookmarks.open();
                    }

                    @Override
                    public void onExitClicked() {
                        exitApp();
                    }
                });
    }

    /**
     * Converts 150 dp to pixels with DensityUtils and registers checkKeyboardVisibility as a
     * global layout listener, so every layout pass re-checks the keyboard. onCreate calls it after
     * setupSearchInput and setupBottombar because the callback uses both.
     */
    public void setupKeyboardListener() {
        keyboardThreshold = DensityUtils.dpToPx(applicationContext, 150.0F);
        globalLayoutListener = this::checkKeyboardVisibility;
        compositorViewHolder.getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void setupBookmarks() {
        bookmarks = new BookmarkController(this, tabModel, null);
    }

    public void setupMultiWindow() {
        multiWindow = new MultiWindowController(this, tabModel,
                findViewById(R.id.multiwindow_container));
    }

    public void setupSnifferDownload() {
        snifferDownload = new SnifferDownload(this,
                tabModel,
                toolbar.findViewById(R.id.sniffer_video_download));
    }

    public void setupSearchInput() {
        searchInput = new SearchInputController(
                this,
                findViewById(R.id.search_input_container),
                this);
    }

    /**
     * onTabSelected re-themes the status bar and bottom bar for the new tab without touching the
     * background. It re-enters fullscreen if the preference is set, except during onCreate.
     * setupFullscreen uses toolbarController, so this must run before it.
     */
    public final void setupToolbarDelegate() {
        toolbarController = new ToolbarManager(
                toolbar, bottombar, tabModel, new TabSelectionListener() {
            @Override
            public void onTabSelected(BrowserTab tab) {
                ThemeInfo theme = appStore.getTheme();
                applyTheme(tab, theme, false);
                bottombar.applyTheme(tab, theme);
                if (!initializing && appPreferences.isFullscreenEnabled()) {
                    setFullscreenMode(true);
                }
            }
        });
        toolbar.setDelegate(this);
    }

    /**
     * Example: a root of 2000 px, a holder of 1300 px and a threshold of 300 px give a gap of 700.
     * That exceeds the threshold, so the keyboard is treated as open: the bottom bar is removed
     * from layout and the search input is shown. Any exception is printed and ignored.
     */
    public final void checkKeyboardVisibility() {
        try {
            int heightDiff = compositorViewHolder.getRootView()
                    .getHeight() - compositorViewHolder.getHeight();
            if (heightDiff > keyboardThreshold) {
                bottombar.setVisibility(View.GONE);
                searchInput.setInputVisible(true);
            } else {
                bottombar.setVisibility(View.VISIBLE);
                searchInput.setInputVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When restoring is disabled, saved tabs are cleared before loading. A new tab from
     * getModel(false) is created when both tab counts are zero, or when tabs exist but
     * getSavedCount returns zero. When tabs exist and saved ones remain, no tab is created.
     * setRestoring(true) is always set before any tab is created.
     */
    public final void restoreTabs() {
        if (!appPreferences.isRestoreEnabled()) {
            tabModel.clearSavedTabs();
        }
        tabModel.loadTabs();
        tabModel.setRestoring(true);
        if (tabModel.getTabs().getCount() > 0 || tabModel.getTabCount() > 0) {
            if (tabModel.getSavedCount() == 0) {
                tabModel.getModel(false).createNewTab();
            }
        } else {
            tabModel.getModel(false).createNewTab();
        }
    }

    /**
     * Repaints, in order, the status bar and background, toolbar, bottom bar navigation state,
     * toolbox menu if it exists, and search input. applyTheme reads night mode from
     * appPreferences, not from enabled, while the other widgets use enabled.
     */
    public final void applyNightMode(boolean enabled) {
        BrowserTab tab = tabModel.getCurrentTab();
        ThemeInfo theme = appStore.getTheme();
        applyTheme(tab, theme, true);
        toolbar.setNightMode(enabled);
        // With no current tab, the bottom bar is given false for incognito.
        bottombar.applyNavigationState(tab != null && tab.isIncognito(),
                enabled,
                webSettings.isCompactLayout());
        if (toolboxMenu != null) {
            toolboxMenu.setNightMode(enabled);
        }
        searchInput.applyTheme(enabled, theme);
        if (!initializing && appPreferences.isFullscreenEnabled()) {
            setFullscreenMode(true);
        }
    }

    /**
     * Mode 0 follows the user's rotation setting, 1 locks landscape and 2 locks portrait. Any
     * other value leaves the requested orientation unchanged.
     */
    public final void setOrientationMode(int orientationMode) {
        if (orientationMode == 0) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
            return;
        }
        if (orientationMode == 1) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        if (orientationMode == 2) {
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs 300 ms after scheduleClearDataOnExit, after finish, and passes applicationContext
     * rather than the activity.
     */
    public final void clearBrowsingDataOnExit() {
        Integer[] dataTypes = appPreferences.getClearDataTypes();
        PrivacySettingsActivity.clearBrowsingData(applicationContext, dataTypes, false);
    }

    /**
     * Two presses within 2000 ms exit. Example: a press at 10000 ms shows the toast and stores
     * 10000. A press at 11500 gives 1500, below 2000, so data clearing is scheduled and the
     * activity finishes. A press at 12500 would instead give 2500 and show the toast again. Unlike
     * exitApp, this never calls System.exit.
     */
    public final void confirmExit() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastBackPressTime;
        if (timeDiff >= 2000L) {
            ToastUtils.show(applicationContext,
                    R.string.quit_press_back_again,
                    Toast.LENGTH_SHORT);
            lastBackPressTime = currentTime;
        } else {
            scheduleClearDataOnExit();
            finish();
        }
    }

    /**
     * Detaches the fullscreen manager and drops the holder.
     */
    public final void releaseCompositor() {
        if (compositorViewHolder != null) {
            compositorViewHolder.detachFullscreenManager();
            compositorViewHolder = null;
        }
    }

    /**
     * NewTabMenu holds the toolbox view statically, as set in setupMenu. Clearing it here drops
     * that reference when the activity is destroyed.
     */
    public final void releaseMenus() {
        NewTabMenu.clear();
        toolboxMenu.release();
    }

    /**
     * Releases the toolbar manager and removes this activity as delegate of the toolbar and bottom
     * bar, undoing setupToolbarDelegate and setupBottombar.
     */
    public final void releaseViews() {
        if (toolbarController != null) {
            toolbarController.release();
            toolbarController = null;
        }
        if (toolbar != null) {
            toolbar.setDelegate(null);
        }
        if (bottombar != null) {
            bottombar.setBrowserDelegate(null);
        }
    }

    /**
     * onCreate calls this after tab restore and before applyNightModeSetting. While initializing
     * is set, no fullscreen change has been made, so the saved flags reflect the window's state
     * before fullscreen.
     */
    public final void saveUiVisibility() {
        originalSystemUiVisibility = getWindow().getDecorView()
                .getSystemUiVisibility();
    }

    /**
     * The toolbox menu's view and the new-tab label are handed to NewTabMenu's static state, which
     * releaseMenus clears.
     */
    public final void setupMenu() {
        toolboxMenu = new ToolboxMenu(this);
        toolboxMenu.attach(this);
        NewTabMenu.setView(toolboxMenu.getView());
        NewTabMenu.setLabel(applicationContext.getString(
                R.string.menu_new_tab));
    }

    /**
     * The same FullscreenManager goes to the compositor holder and the toolbar manager, so both
     * must already exist. onCreate therefore calls this after initCompositorView and
     * setupToolbarDelegate.
     */
    public void setupFullscreen() {
        fullscreenManager = new FullscreenManager(
                this,
                tabModel,
                toolbarContainer,
                R.dimen.toolbar_height,
                bottombar,
                R.dimen.bottombar_height);
        compositorViewHolder.setFullscreenManager(fullscreenManager);
        toolbarController.setFullscreenManager(fullscreenManager);
    }

    public void releaseSearchInput() {
        searchInput.release();
    }

    public void releaseSnifferDownload() {
        if (snifferDownload != null) {
            snifferDownload.hide();
        }
    }

    /**
     * The base class handles the result first. ActivityResultHandler then receives the request
     * code, result and data along with tabModel.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultHandler.handle(this, tabModel, requestCode, resultCode, data);
    }

    /**
     * Each press closes only the topmost overlay, checked in this order: multi-window, popup,
     * toolbox popup, toolbox menu, search input. With none open, the current tab goes back if it
     * can. Otherwise the last tab exits at once through exitApp, and every other case, including
     * no current tab, goes through the double-press confirmation.
     */
    @Override
    public void onBackPressed() {
        if (multiWindow != null && multiWindow.isShowing()) {
            multiWindow.hide();
            return;
        }
        if (popupMenu != null) {
            if (popupMenu.isPopupShowing()) {
                popupMenu.dismissPopup(true);
                return;
            }
            if (popupMenu.isToolboxShowing()) {
                popupMenu.dismissToolbox(true);
                return;
            }
        }
        if (toolboxMenu != null && toolboxMenu.isShown()) {
            toolboxMenu.setShown(false);
            return;
        }
        if (searchInput != null && searchInput.isShowing()) {
            searchInput.hide();
            return;
        }

        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            if (tab.canGoBack()) {
                tab.goBack();
            } else if (tab.isLastTab()) {
                exitApp();
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    /**
     * Types 769 and 770 take the same path: a screen capture given the bottom bar height, then a
     * 772 message. Type 771 captures the current tab's web page, or the screen for incognito tabs,
     * and also posts 772. With no current tab, nothing is captured or posted. Type 773 opens a
     * share dialog for a URL carried as String data. Other types are ignored.
     */
    @OnEvent
    public void onCaptureScreenEvent(EventMessage event) {
        int eventType = event.getType();
        if (eventType == 770) {
            ScreenCapture.capture(this, bottombar.getHeight());
            EventBus.getInstance().post(new EventMessage(772, null));
        } else if (eventType == 769) {
            ScreenCapture.capture(this, bottombar.getHeight());
            EventBus.getInstance().post(new EventMessage(772, null));
        } else if (eventType == 771) {
            BrowserTab tab = tabModel.getCurrentTab();
            if (tab != null) {
                if (tab.isIncognito()) {
                    ScreenCapture.capture(this, bottombar.getHeight());
                } else {
                    try {
                        WebView webView = tab.getWebView();
                        if (webView != null) {
                            // The new bitmap replaces the one in the CaptureHolder singleton, and
                            // the old one is recycled first. If the capture itself runs out of
                            // memory, recycling is skipped and a toast is shown. The 772 message
                            // is still posted afterwards.
                            Bitmap bitmap = WebCapture.capture(applicationContext, webView);
                            CaptureHolder bitmapKeeper = CaptureHolder.getInstance();
                            bitmapKeeper.recycleBitmap();
                            bitmapKeeper.bitmap = bitmap;
                        }
                    } catch (OutOfMemoryError error) {
                        ToastUtils.showText(
                                applicationContext,
                                applicationContext.getText(R.string.too_large_capture_pic),
                                Toast.LENGTH_SHORT);
                    }
                }
                EventBus.getInstance().post(new EventMessage(772, null));
            }
        } else if (eventType == 773) {
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.url = (String) event.getData();
            shareDialog.show();
        }
    }

    /**
     * Lets the fullscreen manager react, closes open popups and the multi-window view, and tells
     * the toolbox menu.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullscreenManager != null) {
            fullscreenManager.onConfigurationChanged();
        }
        if (popupMenu != null) {
            if (popupMenu.isPopupShowing()) {
                popupMenu.dismissPopup(false);
            }
            if (popupMenu.isToolboxShowing()) {
                popupMenu.dismissToolbox(false);
            }
        }
        if (multiWindow != null && multiWindow.isShowing()) {
            multiWindow.hide();
        }
        if (toolboxMenu != null) {
            toolboxMenu.onConfigurationChanged();
        }
    }

    /**
     * onCreate's order matters. The views come first. The toolbar manager comes before fullscreen,
     * which uses it. The search input comes before the keyboard listener and the night-mode setup,
     * which both use it. initializing covers everything through orientation, so theme callbacks
     * during tab restore and night-mode setup do not enter fullscreen. The event bus is registered
     * only after setup, and the launch intent is handled last.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializing = true;
        findViews();
        initCompositorView();
        setupBottombar();
        setupToolbarDelegate();
        setupMenu();
        setupFullscreen();
        setupPopupMenu();
        setupBookmarks();
        setupMultiWindow();
        setupSearchInput();
        setupSnifferDownload();
        setupKeyboardListener();
        restoreTabs();
        saveUiVisibility();
        applyNightModeSetting();
        setOrientationMode(appPreferences.getOrientationMode());
        initializing = false;
        EventBus.getInstance().register(this);
        // 处理意图
        IntentHandler.handleIntent(this, tabModel, getIntent());
    }

    /**
     * removeKeyboardListener runs first because releaseCompositor nulls the holder it reads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeKeyboardListener();
        releaseViews();
        releaseMenus();
        releaseCompositor();
        releaseSnifferDownload();
        releaseSearchInput();
        EventBus.getInstance().unregister(this);
        Logger.log("BrowserActivity onDestroy");
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.handleIntent(this, tabModel, intent);
    }

    /**
     * Pauses and saves the current tab, closes open popups, the multi-window view and the toolbox
     * menu, and saves the tab model only when restore is enabled. restoreTabs clears saved tabs
     * when restore is disabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            tab.pause();
            tab.saveState();
        }
        if (popupMenu != null) {
            if (popupMenu.isPopupShowing()) {
                popupMenu.dismissPopup(false);
            }
            if (popupMenu.isToolboxShowing()) {
                popupMenu.dismissToolbox(false);
            }
        }
        if (multiWindow != null && multiWindow.isShowing()) {
            multiWindow.hide();
        }
        if (toolboxMenu != null && toolboxMenu.isShown()) {
            toolboxMenu.setShown(false);
        }
        if (appPreferences.isRestoreEnabled()) {
            tabModel.saveState();
        }
    }

    /**
     * Resumes the current tab and calls restoreState, the counterparts of pause and saveState in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        BrowserTab tab = tabModel.getCurrentTab();
        if (tab != null) {
            tab.resume();
            tab.restoreState();
        }
    }

    /**
     * Handles events by numeric type, and unlisted types are ignored. For types 1281 to 1283 and
     * 274, a failing cast or call is printed and skipped.
     */
    @OnEvent
    public void onSettingsChanged(EventMessage event) {
        int eventType = event.getType();
        // Types 256 and 257 both pass the current tab to the fullscreen manager. Type 257 first
        // re-shows the bottom bar in the stored mode.
        if (eventType == 256) {
            if (fullscreenManager != null) {
                fullscreenManager.setCurrentTab(tabModel.getCurrentTab());
            }
        } else if (eventType == 257) {
            bottombar.showBottombar(appPreferences.getBottombarMode());
            if (fullscreenManager != null) {
                fullscreenManager.setCurrentTab(tabModel.getCurrentTab());
            }
        } else if (eventType == 258) {
            int orientationMode = (int) event.getData();
            setOrientationMode(orientationMode);
        } else if (eventType == 261) {
            ThemeInfo theme = appStore.getTheme();
            BrowserTab tab = tabModel.getCurrentTab();
            // True only when a theme exists, it is in light mode, and the current tab is
            // incognito.
            boolean isIncognito = theme != null && theme.isLightMode()
                    && tab != null
                    && tab.isIncognito();
            bottombar.updateButtons(webSettings.isCompactLayout(), isIncognito);
        } else if (eventType == 262
                || eventType == 273) {
            if (toolboxMenu != null) {
                toolboxMenu.onSettingChanged(eventType);
            }
        } else if (eventType == 260) {
            if (toolboxMenu != null) {
                toolboxMenu.refresh();
            }
        } else if (eventType == 514) {
            if (toolboxMenu != null) {
                toolboxMenu.update();
            }
        } else if (eventType == 263) {
            // The arrows are hidden when navigation is disabled or LayoutUtils judges the arrow
            // mode compact. The fullscreen layout is updated after their visibility changes.
            boolean hidden = !appPreferences.isNavigationEnabled()
                    || LayoutUtils.isCompactMode(appPreferences.getArrowMode());
            int visibility = hidden ? View.GONE : View.VISIBLE;
            findViewById(R.id.view_arrow_back).setVisibility(visibility);
            findViewById(R.id.view_arrow_forward).setVisibility(visibility);
            fullscreenManager.updateLayout();
        } else if (eventType == 1281) {
            if (snifferDownload != null) {
                try {
                    ResourceItem item = (ResourceItem)
                            event.getData();
                    snifferDownload.download(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (eventType == 1282) {
            if (snifferDownload != null) {
                try {
                    String url = (String) event.getData();
                    snifferDownload.downloadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (eventType == 1283) {
            if (snifferDownload != null) {
                try {
                    List resources = (List) event.getData();
                    snifferDownload.updateList(resources);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (eventType == 264) {
            // Type 264 always repaints for night mode off and does not change preferences here.
            applyNightMode(false);
        } else if (eventType == 265) {
            BrowserTab tab = tabModel.getCurrentTab();
            if (tab != null) {
                tab.reload();
            }
        } else if (eventType == 272) {
            BrowserTab tab = tabModel.getCurrentTab();
            if (tab != null) {
                tab.reload();
            }
        } else if (eventType == 274) {
            try {
                // Replaces the remote ad-block whitelist (source 1) with the comma-separated hosts
                // in the event data. A failure after the clearing leaves the items inserted so far and
                // drops the rest.
                BookmarkDao dao = BookmarkDao.getInstance();
                dao.clearRemoteAdblockWhitelist();
                String whitelistHosts = (String) event.getData();
                // split drops trailing empty strings but keeps inner ones, so "a,,b," inserts "a",
                // "" and "b". Null data throws after the clear, leaving the remote whitelist
                // empty.
                String[] hosts = whitelistHosts.split(",");
                for (String item : hosts) {
                    dao.insertAdblockWhitelistHost(item, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
    }

    /**
     * Fullscreen is re-applied each time the window regains focus while the preference is on.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && appPreferences.isFullscreenEnabled()) {
            setFullscreenMode(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    public void setSearchText(String searchText) {
        if (searchInput != null) {
            searchInput.setText(searchText);
        }
    }

    /**
     * Creates the tab in whichever model, incognito or not, is currently selected.
     */
    @Override
    public void newTab() {
        tabModel.getModel(tabModel.isIncognitoSelected()).createNewTab();
    }

    @Override
    public void clearSearchInput() {
        if (searchInput != null) {
            searchInput.clear();
        }
    }

    @Override
    public void openInNewTab(String url) {
        // Opens url with the current tab as parent and false as the last argument.
        // openInBackgroundTab differs only in launch type.
        tabModel.openTab(
                url,
                TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND,
                tabModel.getCurrentTab(),
                false);
    }

    @Override
    public void openInBackgroundTab(String url) {
        tabModel.openTab(
                url,
                TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND,
                tabModel.getCurrentTab(),
                false);
    }

    /**
     * Does nothing when the fullscreen preference is off, and never leaves fullscreen.
     */
    @Override
    public void enterFullscreen() {
        if (appPreferences.isFullscreenEnabled()) {
            setFullscreenMode(true);
        }
    }

    @Override
    public void hideMultiWindow() {
        if (multiWindow != null) {
            multiWindow.hide();
        }
    }

    @Override
    public void toggleMultiWindow() {
        if (multiWindow != null) {
            if (multiWindow.isShowing()) {
                multiWindow.hide();
            } else {
                multiWindow.show();
            }
        }
    }

    @Override
    public void showPopupMenu() {
        if (popupMenu != null && !popupMenu.isPopupShowing()) {
            popupMenu.showPopup();
        }
    }

    @Override
    public void setMenuPanelShown(boolean shown) {
        if (toolboxMenu != null) {
            toolboxMenu.setShown(shown);
        }
    }

    /**
     * Sets both the window fullscreen flag and the decor view flags. Enabling adds the
     * immersive-sticky, layout and hide bits to the attributes and replaces the decor view flags
     * with them. Disabling clears the same bits from the attributes and restores the decor view to
     * originalSystemUiVisibility, so other flags saved in onCreate come back. The attribute
     * changes take effect only through setAttributes at the end.
     */
    public void setFullscreenMode(boolean enabled) {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (enabled) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.systemUiVisibility |=
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.systemUiVisibility &=
                    ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
        }
        window.setAttributes(attrs);
    }

    /**
     * Does nothing unless clear-on-exit is enabled. Clearing is deferred 300 ms, and an exception
     * while posting is printed so the exit still proceeds.
     */
    public final void scheduleClearDataOnExit() {
        if (appPreferences.isClearOnExit()) {
            try {
                UiThreadHelper.postDelayed(this::clearBrowsingDataOnExit, 300L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeKeyboardListener() {
        compositorViewHolder.getViewTreeObserver()
                .removeOnGlobalLayoutListener(globalLayoutListener);
    }
}
