/*
 * Describes an ordered list of browser tabs with one current index, plus a set of observers
 * registered through addSelectionObserver and removeSelectionObserver. Tabs are added at a
 * position with a launch type that records how they were opened. Selecting by index carries a
 * selection type recording why the selection changed, and getTabAt, indexOf, getCount and
 * moveTab all work on the same positions. isIncognito marks a private-browsing model, and
 * destroy ends the model's use.
 */
package com.calnevia.browser.core.impl.tabmodel;

import tab.BrowserTab;

/**
 * Callers pass the enum values below so implementations can tell a close, an exit, a new tab or a
 * user pick apart when the index changes.
 */
public interface TabModel extends TabModelSelector {
    /**
     * 标签被选中的方式
     */
    enum TabSelectionType {
        //用户关闭了标签
        FROM_CLOSE,
        //用户退出应用程序
        FROM_EXIT,
        // 新标签被创建
        FROM_NEW,
        // 用户选择了一个选项卡
        FROM_USER,
    }


    /**
     * 标签模式的类型
     */
    enum TabLaunchType {
        // 打开新标签
        FROM_LINK,
        // 从第三方应用程序打开标签
        FROM_EXTERNAL_APP,
        // 在标签开关视图中打开标签
        FROM_MENU_OR_OVERVIEW,
        // 恢复标签
        FROM_RESTORE,
        // 前台打开新选项卡
        FROM_LONGPRESS_FOREGROUND,
        // 背景中打开任务选项卡
        FROM_LONGPRESS_BACKGROUND,
        // 即时打开新标签
        FROM_INSTANT,
        // 从键盘快捷键打开新选项卡
        FROM_KEYBOARD,

    }

    /**
     * 添加标签
     *
     * @param tab
     * @param index
     * @param type
     */
    void addTab(BrowserTab tab, int index, TabLaunchType type);

    /**
     * 添加监听
     * @param observer
     */
    void addSelectionObserver(TabModelObserver observer);

    /**
     * 判断是否包含某个标签
     * @param tab
     * @return
     */
    boolean containsTab(BrowserTab tab);

    /**
     * 关闭所有标签
     */
    void closeAllTabs();

    /**
     * 删除观察
     * @param observer
     */
    void removeSelectionObserver(TabModelObserver observer);

    /**
     * 设置当前选中的位置
     *
     * @param i
     * @param type
     */
    void setIndex(int i, TabSelectionType type);

    /**
     * 移除销毁
     */
    void destroy();

    /**
     * 当前索引
     *
     * @return
     */
    int getIndex();

    /**
     * 获取某个位置的标签
     *
     * @param index
     * @return
     */
    BrowserTab getTabAt(int index);

    /**
     * 移动
     *
     * @param srcIndex
     * @param destIndex
     */
    void moveTab(int srcIndex, int destIndex);

    /**
     * 判断某个标签所在的位置
     * @param tab
     * @return
     */
    int indexOf(BrowserTab tab);

    /**
     * 视图数量
     *
     * @return
     */
    int getCount();
    /**
     * 判断是否是隐私模式
     * @return
     */
    boolean isIncognito();

    /** Adds a tab on the home page the settings name at the end, selects it and selects this model. */
    BrowserTab createNewTab();

    /**
     * Opens url in the incognito or normal model, right after parent when parent is in that
     * model. Every launch type except FROM_LONGPRESS_BACKGROUND selects the new tab.
     */
    BrowserTab openTab(String url, TabLaunchType type, BrowserTab parent, boolean incognito);

    /** Closes and destroys tab; a closed current tab hands the selection to its parent or a neighbour. */
    boolean closeTab(BrowserTab tab);

    /** The selected model. */
    TabModel getTabs();

    /** Number of tabs the last loadTabs read from the saved state. */
    int getSavedCount();

    void clearSavedTabs();

    /** Brings back the saved normal tabs when the restore-tabs setting is on. */
    void loadTabs();

    /** Saving is allowed once the restore pass has run, so an early save cannot wipe the saved tabs. */
    void setRestoring(boolean restoring);

    /** Writes the normal tabs (URL, title) and the current index to the saved state. */
    void saveState();
}
