/*
 * Describes an ordered list of browser tabs with one current index, plus a set of observers
 * registered through addObserver and removeObserver. Tabs are added at a position with a launch
 * type that records how they were opened. Selecting by index carries a selection type recording
 * why the selection changed, and getTabAt, indexOf, getCount and moveTab all work on the same
 * positions. isIncognito marks a private-browsing model, and destroy ends the model's use.
 */
package com.calnevia.browser.core.impl.tabmodel;

import lib.browser.core.module.component.observer.TabModelObserver;
import lib.browser.core.module.component.tab.Tab;

/**
 * Callers pass the enum values below so implementations can tell a close, an exit, a new tab or a
 * user pick apart when the index changes.
 */
public interface TabModel {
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
    void addTab(Tab tab, int index, TabLaunchType type);

    /**
     * 添加监听
     * @param observer
     */
    void addObserver(TabModelObserver observer);

    /**
     * 判断是否包含某个标签
     * @param tab
     * @return
     */
    boolean containsTab(Tab tab);

    /**
     * 关闭所有标签
     */
    void closeAllTabs();

    /**
     * 删除观察
     * @param observer
     */
    void removeObserver(TabModelObserver observer);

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
    Tab getTabAt(int index);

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
    int indexOf(Tab tab);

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
}
