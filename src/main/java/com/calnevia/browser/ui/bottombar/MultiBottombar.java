/*
 * Hosts six interchangeable bottom bars, each held in its own ViewStub and inflated only the first
 * time it is shown. showBottombar maps a style number to one show method. That method hides every
 * inflated bar, makes the chosen one visible and records it as currentBottombar. The other public
 * methods forward page, load, title, tab-count and theme events to currentBottombar, and they do
 * nothing while it is null, that is, before the first showBottombar call. nightMode and
 * privateMode are cached here so that a bar shown later starts with the same flags.
 */
package com.calnevia.browser.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.calnevia.browser.database.ThemeInfo;

import component.AppComponent;

import tab.BrowserTab;

import theme.ThemeManager;

import toolbar.ToolbarDataProvider;

import delegate.BrowserDelegate;

import pure.lite.browser.R;

/**
 * 底部导航栏，在多种样式间切换
 */
public class MultiBottombar extends LinearLayout {

    /**
     * Looked up once by findStubs. A ViewStub can be inflated only once, because inflating
     * replaces it in the layout, so each stub is used only behind the matching null check on its
     * bar.
     */
    public ViewStub bottombar1Stub;
    public ViewStub bottombar2Stub;
    public ViewStub bottombar3Stub;
    public ViewStub urlStub1;
    public ViewStub urlStub2;
    public ViewStub urlStub3;

    /**
     * Null until the matching show method inflates it. After that the same instance is reused and
     * only its visibility changes.
     */
    public StandardBottombar1 standardBottombar1;
    public StandardBottombar2 standardBottombar2;
    public StandardBottombar3 standardBottombar3;
    public UrlBottombar1 urlBottombar1;
    public UrlBottombar2 urlBottombar2;
    public UrlBottombar3 urlBottombar3;

    /**
     * Given to each bar only when that bar is inflated. setBrowserDelegate updates this field but
     * not bars that already exist.
     */
    public BrowserDelegate browserDelegate;
    /**
     * The bar made visible most recently; every forwarding method checks it for null first.
     */
    public BaseBottombar currentBottombar;
    public ToolbarDataProvider toolbarDataProvider;

    /**
     * Cached flags passed to applyThemeMode whenever a bar is shown. nightMode is written only by
     * applyNavigationState; privateMode is written by applyNavigationState and updateButtons.
     */
    public boolean nightMode;
    public boolean privateMode;

    public MultiBottombar(Context context) {
        this(context, null);
    }

    public MultiBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before findStubs runs, because the stubs live inside
     * that layout and findViewById would otherwise return null.
     */
    public MultiBottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.multi_bottombar, this);
        findStubs();
    }

    /**
     * 查找各底部导航栏的 ViewStub
     */
    public final void findStubs() {
        bottombar1Stub = findViewById(R.id.bottombar1_stub);
        bottombar2Stub = findViewById(R.id.bottombar2_stub);
        bottombar3Stub = findViewById(R.id.bottombar3_stub);
        urlStub1 = findViewById(R.id.bottombar_url_stub1);
        urlStub2 = findViewById(R.id.bottombar_url_stub2);
        urlStub3 = findViewById(R.id.bottombar_url_stub3);
    }

    /**
     * Rebinds the shown bar to the tab. Each show method also calls this right after its bar
     * becomes current.
     */
    public void updatePageState(BrowserTab tab) {
        if (currentBottombar != null) {
            currentBottombar.bindTab(tab);
        }
    }

    /**
     * Forwards to refreshTab on the shown bar; does nothing before any bar is shown.
     */
    public void updateLoadState(BrowserTab tab) {
        if (currentBottombar != null) {
            currentBottombar.refreshTab(tab);
        }
    }

    /**
     * Stores the second argument as nightMode and the third as privateMode, then passes all three
     * unchanged to applyThemeMode on the shown bar. The cached values are what a bar shown later
     * receives.
     */
    public void applyNavigationState(boolean isCanGoBack, boolean isCanGoForward, boolean isCanGoHome) {
        nightMode = isCanGoForward;
        privateMode = isCanGoHome;

        if (currentBottombar != null) {
            currentBottombar.applyThemeMode(isCanGoBack, isCanGoForward, isCanGoHome);
        }
    }

    /**
     * The cached privateMode, not a parameter, becomes the third argument of applyUserTheme.
     */
    public void applyTheme(BrowserTab tab, ThemeInfo themeInfo) {
        if (currentBottombar != null) {
            currentBottombar.applyUserTheme(tab, themeInfo, privateMode);
        }
    }

    /**
     * Forwards to onPageStarted; in the URL bars this shows the stop button.
     */
    public void refresh() {
        if (currentBottombar != null) {
            currentBottombar.onPageStarted();
        }
    }

    /**
     * privateMode is cached even when no bar is shown yet, so the next show method passes it to
     * applyThemeMode.
     */
    public void updateButtons(boolean privateMode, boolean isTabsShowing) {
        this.privateMode = privateMode;

        if (currentBottombar != null) {
            currentBottombar.updateMultitabsButton(privateMode, isTabsShowing);
        }
    }

    public void setUrlText(String text) {
        if (currentBottombar != null) {
            currentBottombar.onTitleUpdate(text);
        }
    }

    public void setTabCount(boolean isResumeApp, int tabCount) {
        if (currentBottombar != null) {
            currentBottombar.setTabCount(isResumeApp, tabCount);
        }
    }

    public void setBrowserDelegate(BrowserDelegate delegate) {
        browserDelegate = delegate;
    }

    /**
     * Stored for bars inflated later and pushed to the current bar. Bars that were inflated
     * earlier but are now hidden keep the provider they received at inflation.
     */
    public void setToolbarDataProvider(ToolbarDataProvider toolbarDataProvider) {
        this.toolbarDataProvider = toolbarDataProvider;

        if (currentBottombar != null) {
            currentBottombar.setToolbarDataProvider(toolbarDataProvider);
        }
    }

    /**
     * 按样式编号显示对应的底部导航栏，未知编号显示标准导航栏1
     */
    public void showBottombar(int position) {
        // Mapping: 1 and 2 give standard bars 2 and 3, and 3 to 5 give URL bars 1 to 3. Any other
        // value, such as 0, 6 or -1, gives standard bar 1.
        switch (position) {
            case 1: {
                showStandardBottombar2();
                break;
            }
            case 2: {
                showStandardBottombar3();
                break;
            }
            case 3: {
                showUrlBottombar1();
                break;
            }
            case 4: {
                showUrlBottombar2();
                break;
            }
            case 5: {
                showUrlBottombar3();
                break;
            }
            default: {
                showStandardBottombar1();
                break;
            }
        }
    }

    /**
     * 显示标准导航栏1
     */
    public final void showStandardBottombar1() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // Inflation happens only on first show. The provider and delegate are attached at that
        // moment, and this bar keeps those values unless setToolbarDataProvider is called while it
        // is current.
        if (standardBottombar1 == null) {
            standardBottombar1 = (StandardBottombar1) bottombar1Stub.inflate();
            standardBottombar1.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar1.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        standardBottombar1.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = standardBottombar1;

        // 初始化状态
        BrowserTab currentTab = null;
        // Defaults to true when there is no provider or no current tab, so applyThemeMode treats
        // that case like the home page. With a tab, the value is tab.isHomePage(), not a load
        // state.
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // Only applyThemeMode is applied here. Unlike the other show methods, this one pushes no
        // user theme to the bar.
        standardBottombar1.applyThemeMode(isLoading, nightMode, privateMode);

        // updatePageState reaches this bar because currentBottombar was reassigned above. The tab
        // count comes from the app-wide tab manager, with isResumeApp false.
        if (currentTab != null) {
            updatePageState(currentTab);
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 显示标准导航栏3
     */
    public final void showStandardBottombar3() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // Same lazy inflation as standard bar 1: the stub is inflated once and the bar is reused
        // afterwards.
        if (standardBottombar3 == null) {
            standardBottombar3 = (StandardBottombar3) bottombar3Stub.inflate();
            standardBottombar3.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar3.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        standardBottombar3.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = standardBottombar3;

        // 初始化状态
        BrowserTab currentTab = null;
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // 获取当前主题信息以应用主题色到底部导航栏
        ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();

        // 应用主题色到底部导航栏（无论是否存在当前标签都应用）
        standardBottombar3.applyUserTheme(currentTab, currentThemeInfo, privateMode);
        // Runs after applyUserTheme, using the same cached nightMode and privateMode as the other
        // show methods.
        standardBottombar3.applyThemeMode(isLoading, nightMode, privateMode);

        if (currentTab != null) {
            updatePageState(currentTab);
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 显示标准导航栏2
     */
    public final void showStandardBottombar2() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // Inflated and wired on first show only; later calls just reuse the instance.
        if (standardBottombar2 == null) {
            standardBottombar2 = (StandardBottombar2) bottombar2Stub.inflate();
            standardBottombar2.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar2.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        standardBottombar2.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = standardBottombar2;

        // 初始化状态
        BrowserTab currentTab = null;
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // 获取当前主题信息以应用主题色到底部导航栏
        ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();

        // 应用主题色到底部导航栏（无论是否存在当前标签都应用）
        standardBottombar2.applyUserTheme(currentTab, currentThemeInfo, privateMode);
        standardBottombar2.applyThemeMode(isLoading, nightMode, privateMode);

        if (currentTab != null) {
            updatePageState(currentTab);
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 显示URL导航栏3/地址栏3
     */
    public final void showUrlBottombar3() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // Lazy inflation of URL bar 3, following the same pattern as the standard bars.
        if (urlBottombar3 == null) {
            urlBottombar3 = (UrlBottombar3) urlStub3.inflate();
            urlBottombar3.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar3.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        urlBottombar3.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = urlBottombar3;

        // 初始化状态
        BrowserTab currentTab = null;
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // 获取当前主题信息以应用主题色到底部导航栏
        ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();

        // 应用主题色到底部导航栏（无论是否存在当前标签都应用）
        urlBottombar3.applyUserTheme(currentTab, currentThemeInfo, privateMode);
        // The URL bars' applyUserTheme reads the bar's own nightMode field, which only
        // applyThemeMode updates. At the call above, that field still holds the value from this
        // bar's previous show. This call then restyles the bar from the cached flags.
        urlBottombar3.applyThemeMode(isLoading, nightMode, privateMode);

        if (currentTab != null) {
            updatePageState(currentTab);
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 显示URL导航栏1/地址栏1
     */
    public final void showUrlBottombar1() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // First show inflates URL bar 1 and hands it the provider and delegate current at that
        // moment.
        if (urlBottombar1 == null) {
            urlBottombar1 = (UrlBottombar1) urlStub1.inflate();
            urlBottombar1.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar1.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        urlBottombar1.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = urlBottombar1;

        // 初始化状态
        BrowserTab currentTab = null;
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // 获取当前主题信息以应用主题色到底部导航栏
        ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();

        // 应用主题色到底部导航栏（无论是否存在当前标签都应用）
        urlBottombar1.applyUserTheme(currentTab, currentThemeInfo, privateMode);
        urlBottombar1.applyThemeMode(isLoading, nightMode, privateMode);

        if (currentTab != null) {
            updatePageState(currentTab);
            // Tab count is pushed only when a tab exists; with no tab the bar keeps whatever count
            // it last showed.
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 显示URL导航栏2/地址栏2
     */
    public final void showUrlBottombar2() {
        // 隐藏所有底部导航栏
        hideAllBottombars();

        // First show inflates URL bar 2; afterwards only its visibility is toggled.
        if (urlBottombar2 == null) {
            urlBottombar2 = (UrlBottombar2) urlStub2.inflate();
            urlBottombar2.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar2.setBrowserDelegate(browserDelegate);
        }
        // 设置显示可见
        urlBottombar2.setVisibility(View.VISIBLE);
        // 更新底部导航栏对象
        currentBottombar = urlBottombar2;

        // 初始化状态
        BrowserTab currentTab = null;
        boolean isLoading = true;
        if (toolbarDataProvider != null) {
            currentTab = toolbarDataProvider.getCurrentTab();

            if (currentTab != null) {
                isLoading = currentTab.isHomePage();
            }
        }

        // 获取当前主题信息以应用主题色到底部导航栏
        ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeStore().getCurrentTheme();

        // 应用主题色到底部导航栏（无论是否存在当前标签都应用）
        urlBottombar2.applyUserTheme(currentTab, currentThemeInfo, privateMode);
        // As with the other URL bars, a true isLoading (home page or no tab) selects the home-page
        // toolbar style under a user-added theme.
        urlBottombar2.applyThemeMode(isLoading, nightMode, privateMode);

        if (currentTab != null) {
            updatePageState(currentTab);
            setTabCount(false, AppComponent.getInstance().getTabManager().getTabCount());
        }
    }

    /**
     * 隐藏所有底部导航栏
     */
    public final void hideAllBottombars() {
        // Only inflated bars are touched. GONE rather than INVISIBLE means hidden bars take no
        // layout space, so only the shown bar occupies the row.
        if (standardBottombar1 != null) {
            standardBottombar1.setVisibility(View.GONE);
        }
        if (standardBottombar2 != null) {
            standardBottombar2.setVisibility(View.GONE);
        }
        if (standardBottombar3 != null) {
            standardBottombar3.setVisibility(View.GONE);
        }
        if (urlBottombar1 != null) {
            urlBottombar1.setVisibility(View.GONE);
        }
        if (urlBottombar2 != null) {
            urlBottombar2.setVisibility(View.GONE);
        }
        if (urlBottombar3 != null) {
            urlBottombar3.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to onPageFinished; the URL bars hide their stop button there.
     */
    public void onLoadStopped() {
        if (currentBottombar != null) {
            currentBottombar.onPageFinished();
        }
    }
}
