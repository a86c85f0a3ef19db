/*
 * Builds a bottom popup menu: a five-column grid of menu entries plus settings, close and exit
 * buttons above a divider. The constructor inflates, finds views, binds the three buttons and
 * builds the adapter. On first layout it sets the panel to the screen width, a 230 dp height and 8
 * dp bottom, left and right margins. Each entry joins the same index of menuIds, the
 * menu_item_name strings, menuIcons and menuIconsNight into a MenuItem. One OnItemClickListener
 * receives the button ids through onClick and is also handed to the adapter for the grid.
 * updateOptions passes state flags to the adapter and restyles the panel for night mode.
 */
package com.calnevia.browser.ui.popupmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import menu.MenuAdapter;
import menu.MenuItem;
import menu.OnItemClickListener;

import util.DensityUtils;

import pure.lite.browser.R;

public class PopupMenu extends RelativeLayout implements View.OnClickListener {

    public MenuAdapter adapter; // 数据适配器
    public Context hostContext;
    public RecyclerView recyclerView;
    public ImageView settingsIcon; // 打开设置页面按钮
    public ImageView closeIcon; // 关闭弹窗按钮
    public ImageView exitIcon; // 关闭浏览器按钮
    public OnItemClickListener itemClickListener; // 点击事件
    /**
     * Entries line up by index across menuIds, menuIcons, menuIconsNight and the menu_item_name
     * strings. initAdapter reads index i from each, so the string array may hold at most ten names
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] menuIds = { // 菜单项ID
            R.id.popupmenu_bookmark_history, R.id.popupmenu_download, R.id.popupmenu_no_picture,
            R.id.popupmenu_adblock, R.id.popupmenu_more_tools, R.id.popupmenu_add_bookmark, R.id.popupmenu_nightmode,
            R.id.popupmenu_refresh, R.id.popupmenu_save_webpage, R.id.popupmenu_share};
    /**
     * Day icons in the same order as menuIds; some are selector drawables and some plain mipmaps.
     */
    public static final int[] menuIcons = {
            R.mipmap.icon_menu_bookmark_history, R.mipmap.icon_menu_download, R.drawable.selector_icon_menu_no_picture,
            R.mipmap.icon_menu_adblock, R.mipmap.icon_menu_tools, R.drawable.selector_icon_menu_add,
            R.drawable.selector_icon_menu_night_mode, R.drawable.selector_icon_menu_refresh,
            R.drawable.selector_icon_menu_tool_offlinepage, R.drawable.selector_icon_menu_share};
    public static final int[] menuIconsNight = {
            R.mipmap.icon_menu_bookmark_history_night, R.mipmap.icon_menu_download_night,
            R.drawable.selector_icon_menu_no_picture_night, R.mipmap.icon_menu_adblock_night,
            R.mipmap.icon_menu_tools_night, R.drawable.selector_icon_menu_add_night,
            R.drawable.selector_icon_menu_night_mode_night, R.drawable.selector_icon_menu_refresh_night,
            R.drawable.selector_icon_menu_tool_offlinepage_night, R.drawable.selector_icon_menu_share_night};
    public View divider;

    public PopupMenu(Context context) {
        this(context, null);
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_popupmenu, this);
        findViews();
        bindClickListeners();
        initAdapter();
        // Size and margins are applied once, after the first layout has given the view its params.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the setLayoutParams below does not trigger this listener again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // One 8 dp value, converted by DensityUtils, serves as the bottom, left and right
                // margin.
                int blankHeight = DensityUtils.dp2px(hostContext, 8);
                LayoutParams parentParams = (LayoutParams) getLayoutParams();
                parentParams.width = DensityUtils.getScreenWidth(hostContext);
                parentParams.height = DensityUtils.dp2px(hostContext, 230);
                parentParams.bottomMargin = blankHeight;
                parentParams.leftMargin = blankHeight;
                parentParams.rightMargin = blankHeight;
                setLayoutParams(parentParams);
            }
        });
    }

    public final void bindClickListeners() {
        settingsIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        exitIcon.setOnClickListener(this);
    }

    public final void initAdapter() {
        String[] itemName = hostContext.getResources().getStringArray(R.array.menu_item_name);
        ArrayList<MenuItem> menuItems = new ArrayList<>(10);
        for (int i = 0, length = itemName.length; i < length; ++i) {
            MenuItem item = new MenuItem(menuIds[i], itemName[i], menuIcons[i], menuIconsNight[i]);
            menuItems.add(item);
        }
        // Five columns, so ten entries form two rows of five.
        GridLayoutManager layoutManager = new GridLayoutManager(hostContext, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new MenuAdapter(hostContext, menuItems);
        recyclerView.setAdapter(adapter);
    }

    public final void findViews() {
        settingsIcon = findViewById(R.id.popupmenu_settings);
        closeIcon = findViewById(R.id.popupmenu_close);
        exitIcon = findViewById(R.id.popupmenu_exit);
        divider = findViewById(R.id.divider);
        recyclerView = findViewById(android.R.id.list);
    }

    /**
     * The night flag goes both to the adapter for the grid and to setNightMode for this panel's
     * own background, icons and divider.
     */
    public void updateOptions(boolean hasImg, boolean night, boolean adBlock, boolean pageRefresh, boolean pageOfflineLoad, boolean pageShare) {
        adapter.updateOptions(hasImg, night, adBlock, pageRefresh, pageOfflineLoad, pageShare);
        setNightMode(night);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped. After that, the tapped button's view id is
        // passed, so the settings, close and exit ids arrive on the same listener object the grid
        // uses.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v.getId());
        }
    }

    public void setNightMode(boolean on) {
        if (on) {
            setBackgroundResource(R.drawable.bg_popupmenu_shape_night);
            settingsIcon.setImageResource(R.mipmap.icon_menu_setting_night);
            closeIcon.setImageResource(R.mipmap.icon_menu_close_night);
            exitIcon.setImageResource(R.mipmap.icon_menu_exit_night);
            divider.setBackgroundResource(R.color.black_22272d);
        } else {
            setBackgroundResource(R.drawable.bg_popupmenu_shape);
            divider.setBackgroundResource(R.color.white_efefef);
            settingsIcon.setImageResource(R.mipmap.icon_menu_setting);
            closeIcon.setImageResource(R.mipmap.icon_menu_close);
            exitIcon.setImageResource(R.mipmap.icon_menu_exit);
            divider.setBackgroundResource(R.color.white_efefef);
        }
    }

    /**
     * 设置菜单项事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The same listener serves the three buttons through onClick and the grid through the
        // adapter. The adapter is built in the constructor, so this can be called any time after
        // construction.
        this.itemClickListener = onItemClickListener;
        adapter.setOnItemClickListener(onItemClickListener);
    }

}
