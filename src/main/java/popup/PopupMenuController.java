/*
 * Controls two bottom panels, the main menu and the tools menu, each in its own full-screen
 * container whose backdrop tap closes it. Each panel is built once on first show, refreshed from
 * the current tab and settings by updateOptions, then slid up. Hiding slides the panel down and
 * hides its container at the end, unless the panel was shown again meanwhile. An item tap first
 * dismisses its panel, then acts on the current tab, the tab model, the web settings or the
 * preferences, or calls the Listener.
 */
package popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.bookmark.addbookmark.QuickAddBookmarkView;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.browser.database.OfflinePage;
import com.calnevia.browser.downloadprovider.DownloadManagerActivity;
import com.calnevia.browser.screenshot.CaptureWindow;
import com.calnevia.browser.settings.CategorySettingsActivity;
import com.calnevia.browser.settings.privacy.PrivacySettingsActivity;
import com.calnevia.browser.settings.theme.ThemeActivity;
import com.calnevia.browser.ui.findinpage.FindToolbar;
import com.calnevia.browser.ui.popupmenu.PopupMenu;
import com.calnevia.browser.ui.popupmenu.ToolsMenu;

import java.io.File;
import java.net.URLEncoder;

import app.widget.dialog.BottomDialog;
import component.AppComponent;
import event.EventBus;
import event.EventMessage;
import preferences.AppPreferences;
import pure.lite.browser.R;
import tab.BrowserTab;
import theme.ThemeManager;
import util.ToastUtils;

/**
 * Hosts the main menu panel and the tools panel of the browser screen and does what their items
 * ask. Night mode, full screen, bookmarks and exit go back to the screen through the Listener.
 */
public class PopupMenuController {
    private final Activity activity;
    private final TabModel tabModel;
    private final ViewGroup popupContainer;
    private final ViewGroup toolboxContainer;
    private final Listener listener;
    private final AppPreferences preferences;
    private final IWebSettings webSettings;
    /**
     * Created lazily by showPopup and showToolbox and null until then, a case hidePanel handles.
     */
    private PopupMenu popupMenu;
    private ToolsMenu toolsMenu;
    /**
     * Inflated once into the activity's content view and reused afterwards.
     */
    private FindToolbar findToolbar;
    /**
     * Set before the animations start and read when a slide-out ends, so a panel shown again
     * during its 200 ms exit stays visible.
     */
    private boolean popupShowing;
    private boolean toolboxShowing;

    public PopupMenuController(Activity activity, TabModel tabModel, View popupContainer,
                               View toolboxContainer, Listener listener) {
        this.activity = activity;
        this.tabModel = tabModel;
        this.popupContainer = (ViewGroup) popupContainer;
        this.toolboxContainer = (ViewGroup) toolboxContainer;
        this.listener = listener;
        preferences = ThemeManager.getInstance().getAppPreferences();
        webSettings = AppComponent.getInstance().getWebSettings();
        // Both containers start hidden; the show calls make them visible.
        this.popupContainer.setVisibility(View.GONE);
        this.toolboxContainer.setVisibility(View.GONE);
        // A tap on a container outside its panel dismisses it with animation; addPanel makes the
        // panel clickable, so taps on the panel itself stop there.
        this.popupContainer.setOnClickListener(v -> dismissPopup(true));
        this.toolboxContainer.setOnClickListener(v -> dismissToolbox(true));
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public boolean isToolboxShowing() {
        return toolboxShowing;
    }

    public void showPopup() {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(activity);
            popupMenu.setOnItemClickListener(this::onPopupItemClick);
            addPanel(popupContainer, popupMenu);
        }
        // Item states are refreshed on every show, since the tab or the settings may have changed
        // since the panel was built.
        updateOptions();
        popupShowing = true;
        showPanel(popupContainer, popupMenu);
    }

    public void showToolbox() {
        if (toolsMenu == null) {
            toolsMenu = new ToolsMenu(activity);
            toolsMenu.setOnItemClickListener(this::onToolsItemClick);
            addPanel(toolboxContainer, toolsMenu);
        }
        updateOptions();
        toolboxShowing = true;
        showPanel(toolboxContainer, toolsMenu);
    }

    public void dismissPopup(boolean animate) {
        popupShowing = false;
        hidePanel(popupContainer, popupMenu, animate);
    }

    public void dismissToolbox(boolean animate) {
        toolboxShowing = false;
        hidePanel(toolboxContainer, toolsMenu, animate);
    }

    private void addPanel(ViewGroup container, View panel) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the panel to the bottom of its container; the rule only takes effect inside a
        // RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panel.setClickable(true);
        container.addView(panel, params);
    }

    private void showPanel(ViewGroup container, View panel) {
        container.setVisibility(View.VISIBLE);
        // Starts one panel height below its place (Y goes from 1 to 0 of its own size) and slides
        // up over 200 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200L);
        panel.startAnimation(animation);
    }

    private void hidePanel(ViewGroup container, View panel, boolean animate) {
        // There is no animation when none is asked for, when the panel was never built, or when
        // the container is already not visible, so dismissing a hidden panel just makes sure it is
        // gone.
        if (!animate || panel == null || container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.GONE);
            return;
        }
        // The reverse slide, down from the panel's place by its own height.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(200L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // && binds before ||, so this reads as: the popup container with the popup
                // dismissed, or the toolbox container with the toolbox dismissed.
                if (!popupShowing && container == popupContainer
                        || !toolboxShowing && container == toolboxContainer) {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        panel.startAnimation(animation);
    }

    /** Item states follow the current tab and the settings. */
    private void updateOptions() {
        BrowserTab tab = tabModel.getCurrentTab();
        // A missing tab makes both flags false; a native page is not a web page, even when it has
        // a URL.
        boolean webPage = tab != null && !tab.isNativePage();
        boolean hasUrl = tab != null && !TextUtils.isEmpty(tab.getUrl());
        boolean night = preferences.isNightMode();
        if (popupMenu != null) {
            // webPage is passed for both the refresh flag and the offline-save flag, and hasUrl
            // for the share flag.
            popupMenu.updateOptions(webSettings.isLoadsImagesAutomatically(), night,
                    webSettings.isAdblockEnabled(), webPage, webPage, hasUrl);
        }
        if (toolsMenu != null) {
            toolsMenu.updateOptions(webSettings.isLoadsImagesAutomatically(), night,
                    webSettings.isAdblockEnabled(), webPage, webPage, hasUrl);
            // These three selected states come from the tab, the tab model and the preferences,
            // and are set on the tools panel only.
            toolsMenu.adapter.setItemSelected(R.id.popupmenu_desktop_site, tab != null && tab.isDesktopMode());
            toolsMenu.adapter.setItemSelected(R.id.popupmenu_incognito_mode, tabModel.isIncognitoSelected());
            toolsMenu.adapter.setItemSelected(R.id.popupmenu_full_screen, preferences.isFullscreenEnabled());
        }
    }

    private void onPopupItemClick(int id) {
        BrowserTab tab = tabModel.getCurrentTab();
        // Only the close item animates out; any other item hides the panel at once, before its
        // action runs.
        dismissPopup(id == R.id.popupmenu_close);
        if (id == R.id.popupmenu_bookmark_history) {
            listener.onBookmarksClicked();
        } else if (id == R.id.popupmenu_download) {
            activity.startActivity(new Intent(activity, DownloadManagerActivity.class)
                    .putExtra("nightMode", preferences.isNightMode()));
        } else if (id == R.id.popupmenu_no_picture) {
            // show is the new loads-images value, so turning images back on shows the
            // no-picture-disabled message.
            boolean show = !webSettings.isLoadsImagesAutomatically();
            webSettings.setLoadsImagesAutomatically(show);
            toast(show ? R.string.no_picture_disabled : R.string.no_picture_enabled);
        } else if (id == R.id.popupmenu_adblock) {
            boolean enabled = !webSettings.isAdblockEnabled();
            webSettings.setAdblockEnabled(enabled);
            toast(enabled ? R.string.adblock_enabled : R.string.adblock_disabled);
        } else if (id == R.id.popupmenu_more_tools) {
            showToolbox();
        } else if (id == R.id.popupmenu_add_bookmark) {
            showAddBookmark(tab);
        } else if (id == R.id.popupmenu_nightmode) {
            // Night mode is saved, pushed to the web settings and then handed to the screen, in
            // that order.
            boolean night = !preferences.isNightMode();
            preferences.setNightMode(night);
            webSettings.setNightMode(night);
            listener.onNightModeToggled(night);
        } else if (id == R.id.popupmenu_refresh) {
            if (tab != null) {
                tab.reload();
            }
        } else if (id == R.id.popupmenu_save_webpage) {
            savePage(tab);
        } else if (id == R.id.popupmenu_share) {
            share(tab);
        } else if (id == R.id.popupmenu_settings) {
            CategorySettingsActivity.launch(activity);
        } else if (id == R.id.popupmenu_exit) {
            listener.onExitClicked();
        }
    }

    private void onToolsItemClick(int id) {
        BrowserTab tab = tabModel.getCurrentTab();
        dismissToolbox(id == R.id.popupmenu_close);
        if (id == R.id.popupmenu_page_find) {
            showFindInPage();
        } else if (id == R.id.popupmenu_desktop_site) {
            if (tab != null) {
                tab.setDesktopMode(!tab.isDesktopMode());
            }
        } else if (id == R.id.popupmenu_translate) {
            translate(tab);
        } else if (id == R.id.popupmenu_save_webpage_pdf) {
            printPage(tab);
        } else if (id == R.id.popupmenu_screen_capture) {
            startCapture();
        } else if (id == R.id.popupmenu_incognito_mode) {
            // Switches to the other model; when that model has no tabs yet, a new tab is created
            // in it instead of selecting an empty model.
            boolean incognito = !tabModel.isIncognitoSelected();
            TabModel model = tabModel.getModel(incognito);
            if (model.getCount() == 0) {
                model.createNewTab();
            } else {
                tabModel.selectModel(incognito);
            }
        } else if (id == R.id.popupmenu_full_screen) {
            // The toggle reads isFullscreenEnabled but writes through setAutoHideToolbar, then
            // posts an event message and tells the screen.
            boolean fullscreen = !preferences.isFullscreenEnabled();
            preferences.setAutoHideToolbar(fullscreen);
            EventBus.getInstance().post(new EventMessage(256));
            listener.onFullscreenToggled(fullscreen);
        } else if (id == R.id.popupmenu_theme) {
            ThemeActivity.start(activity, preferences.isNightMode());
        } else if (id == R.id.popupmenu_ua_switch) {
            chooseUserAgent(tab);
        } else if (id == R.id.popupmenu_clear_data) {
            PrivacySettingsActivity.showClearDataDialog(activity, preferences);
        }
    }

    private void showFindInPage() {
        if (findToolbar == null) {
            // android.R.id.content is the root holding the activity's layout, so the toolbar is
            // added on top of the existing views.
            ViewGroup content = activity.findViewById(android.R.id.content);
            findToolbar = (FindToolbar) LayoutInflater.from(activity)
                    .inflate(R.layout.view_find_toolbar, content, false);
            content.addView(findToolbar);
        }
        // The tab model is set on every show, including when the existing toolbar is reused.
        findToolbar.setTabModelSelector(tabModel);
        findToolbar.show();
    }

    private void showAddBookmark(BrowserTab tab) {
        // Nothing happens without a tab or a URL; share and translate use the same check.
        if (tab == null || TextUtils.isEmpty(tab.getUrl())) {
            return;
        }
        QuickAddBookmarkView view = new QuickAddBookmarkView(activity);
        view.setBookmarkInfo(tab.getTitle(), tab.getUrl(), tab.getFavicon());
        view.setNightMode(preferences.isNightMode());
        BottomDialog dialog = new BottomDialog(activity, R.style.BottomViewTheme_Default, view);
        // The bookmark view closes its own dialog through this listener.
        view.setClickListener(dialog::dismiss);
        dialog.show();
    }

    /** Saves the page as a web archive in the app's files and lists it with the offline pages. */
    private void savePage(BrowserTab tab) {
        WebView webView = tab == null ? null : tab.getWebView();
        // With no tab or no WebView, the save is skipped without a message.
        if (webView == null) {
            return;
        }
        File dir = new File(activity.getFilesDir(), "offline");
        dir.mkdirs();
        // An empty title falls back to the URL; the title and URL are taken now, before the
        // asynchronous save finishes.
        String title = TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl() : tab.getTitle();
        String url = tab.getUrl();
        // The file is named by the current time in milliseconds with an .mht ending, inside
        // files/offline.
        File file = new File(dir, System.currentTimeMillis() + ".mht");
        // With autoname false, the archive is written to exactly this path, and the callback gets
        // that path, or null on failure.
        webView.saveWebArchive(file.getAbsolutePath(), false, path -> {
            if (path == null) {
                toast(R.string.page_save_failed);
                return;
            }
            OfflinePage page = new OfflinePage();
            page.setUrl(url);
            page.setFileName(title);
            page.setFilePath(path);
            // The creation time is taken when the save completes, so it can be later than the time
            // in the file name.
            page.setCreated(System.currentTimeMillis());
            page.setFileSize(new File(path).length());
            ThemeManager.getInstance().getDatabaseManager().saveOfflinePage(page);
            toast(R.string.page_saved_offline);
        });
    }

    private void share(BrowserTab tab) {
        if (tab == null || TextUtils.isEmpty(tab.getUrl())) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, tab.getTitle())
                .putExtra(Intent.EXTRA_TEXT, tab.getUrl());
        // The chooser lets the user pick the receiving app each time.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)));
    }

    /** Opens the page through the translation service in a new tab, into the translate setting's language. */
    private void translate(BrowserTab tab) {
        if (tab == null || TextUtils.isEmpty(tab.getUrl())) {
            return;
        }
        try {
            // translate_url is a format string taking the target language and then the page URL,
            // which is encoded as UTF-8 for use in a query.
            String url = activity.getString(R.string.translate_url, preferences.getTranslateLanguage(),
                    URLEncoder.encode(tab.getUrl(), "UTF-8"));
            // Opens in a new tab as if from a link, with the current tab as its parent and the
            // same incognito state.
            tabModel.openTab(url, TabModel.TabLaunchType.FROM_LINK, tab, tab.isIncognito());
        } catch (Exception e) {
            // Errors while building the address are printed, and no tab opens.
            e.printStackTrace();
        }
    }

    private void printPage(BrowserTab tab) {
        WebView webView = tab == null ? null : tab.getWebView();
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        if (webView == null || printManager == null) {
            return;
        }
        String name = TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl() : tab.getTitle();
        // The job is named after the title, or after the URL when the title is empty; null
        // attributes leave the print settings to the system dialog.
        printManager.print(name, webView.createPrintDocumentAdapter(name), null);
    }

    /** The capture window covers the part of the screen the browser window shows. */
    private void startCapture() {
        Rect frame = new Rect();
        // Fills frame with the visible part of the window in screen coordinates, excluding system
        // decorations such as the status bar.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Despite their names, the four extras carry the frame's edge coordinates, not sizes.
        activity.startActivity(new Intent(activity, CaptureWindow.class)
                .putExtra("TopHeight", frame.top)
                .putExtra("BottomHeight", frame.bottom)
                .putExtra("LeftWidth", frame.left)
                .putExtra("RightWidth", frame.right)
                .putExtra("Orientation", activity.getResources().getConfiguration().orientation));
    }

    /** Type 0 Android, 1 iPhone, 2 iPad, 3 desktop; the current page reloads with the new one. */
    private void chooseUserAgent(BrowserTab tab) {
        // A stored type of 4 or more shows the list with nothing preselected.
        int type = webSettings.getUserAgentType();
        new MaterialDialog.Builder(activity)
                .theme(preferences.isNightMode() ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_user_agent)
                .items(R.array.ua_title_array)
                .itemsCallbackSingleChoice(type < 4 ? type : -1, (dialog, itemView, which, text) -> {
                    // which is the tapped row's index and becomes the new type directly.
                    webSettings.setUserAgentType(which);
                    if (tab != null) {
                        tab.reload();
                    }
                    return true;
                })
                .show();
    }

    private void toast(int resId) {
        ToastUtils.show(activity, resId, Toast.LENGTH_SHORT);
    }

    /** What the browser screen does itself for the menu. */
    public interface Listener {
        void onNightModeToggled(boolean enabled);

        void onFullscreenToggled(boolean enabled);

        void onBookmarksClicked();

        void onExitClicked();
    }
}
