/*
 * Builds a tools popup panel: a five-column grid of tool entries plus a close button above a
 * divider. Each entry joins the same index of menuIds, the toolbox_menu_item_name strings,
 * menuIcons and menuIconsNight into a MenuItem. The constructor finds views, binds the close click
 * and builds the adapter. On first layout it gives the panel the screen width, a 230 dp height and
 * 8 dp bottom, left and right margins. The close button reports its view id to the
 * OnItemClickListener, which is also handed to the adapter for the grid. updateOptions forwards
 * state flags to the adapter and switches the panel's night styling.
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

public class ToolsMenu extends RelativeLayout implements View.OnClickListener {

    public MenuAdapter adapter; // 数据适配器
    public Context hostContext;
    public RecyclerView recyclerView;
    public ImageView closeIcon; // 关闭弹窗按钮
    public OnItemClickListener itemClickListener; // 点击事件
    /**
     * Entries line up by index across menuIds, menuIcons, menuIconsNight and the
     * toolbox_menu_item_name strings. The loop in initAdapter reads index i from each, so more
     * than ten names would throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] menuIds = { // 菜单项ID
            R.id.popupmenu_page_find, R.id.popupmenu_desktop_site, R.id.popupmenu_translate,
            R.id.popupmenu_save_webpage_pdf, R.id.popupmenu_screen_capture, R.id.popupmenu_incognito_mode,
            R.id.popupmenu_theme, R.id.popupmenu_full_screen, R.id.popupmenu_ua_switch, R.id.popupmenu_clear_data};
    public static final int[] menuIcons = {
            R.drawable.selector_icon_menu_tool_finding, R.drawable.selector_icon_menu_desk_site,
            R.drawable.selector_icon_menu_translate, R.drawable.selector_icon_menu_tool_offlinepage,
            R.mipmap.icon_menu_screen_capture, R.drawable.selector_icon_menu_incognito, R.mipmap.icon_menu_theme,
            R.drawable.selector_icon_menu_full_screen, R.mipmap.icon_menu_ua_switch, R.mipmap.icon_menu_clear_data};
    public static final int[] menuIconsNight = {
            R.drawable.selector_icon_menu_tool_finding_night, R.drawable.selector_icon_menu_desk_site_night,
            R.drawable.selector_icon_menu_translate_night, R.drawable.selector_icon_menu_tool_offlinepage_night,
            R.mipmap.icon_menu_screen_capture_night, R.drawable.selector_icon_menu_incognito_night,
            R.mipmap.icon_menu_theme_night, R.drawable.selector_icon_menu_full_screen_night,
            R.mipmap.icon_menu_ua_switch_night, R.mipmap.icon_menu_clear_data_night};
    public View divider;

    public ToolsMenu(Context context) {
        this(context, null);
    }

    public ToolsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_toolsmenu, this);
        findViews();
        bindClickListeners();
        initAdapter();
        // Size and margins wait for the first layout, because the view has no layout params before
        // it is attached to a parent.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the setLayoutParams call below does not fire this listener
                // again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // One 8 dp value, converted by DensityUtils, is reused as the bottom, left and
                // right margin.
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

    /**
     * Only the close button is bound here; the tool entries reach the listener through the
     * adapter.
     */
    public final void bindClickListeners() {
        closeIcon.setOnClickListener(this);
    }

    public final void initAdapter() {
        String[] itemName = hostContext.getResources().getStringArray(R.array.toolbox_menu_item_name);
        ArrayList<MenuItem> menuItems = new ArrayList<>(10);
        for (int i = 0, length = itemName.length; i < length; ++i) {
            MenuItem item = new MenuItem(menuIds[i], itemName[i], menuIcons[i], menuIconsNight[i]);
            menuItems.add(item);
        }
        // Needs the recyclerView field from findViews, which has already installed its grid layout
        // manager.
        adapter = new MenuAdapter(hostContext, menuItems);
        recyclerView.setAdapter(adapter);
    }


    public final void findViews() {
        closeIcon = findViewById(R.id.popupmenu_close);
        divider = findViewById(R.id.divider);
        recyclerView = findViewById(android.R.id.list);
        // The grid manager is installed here rather than in initAdapter. Five columns lay ten
        // entries out as two rows of five.
        GridLayoutManager layoutManager = new GridLayoutManager(hostContext, 5);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The night flag is used twice: the adapter gets it with the other flags, and setNightMode
     * restyles this panel's background, close icon and divider.
     */
    public void updateOptions(boolean hasImg, boolean night, boolean adBlock, boolean pageRefresh, boolean pageOfflineLoad, boolean pageShare) {
        adapter.updateOptions(hasImg, night, adBlock, pageRefresh, pageOfflineLoad, pageShare);
        setNightMode(night);
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored. After that, the close button's view id is
        // passed to the listener.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v.getId());
        }
    }

    /**
     * Only the panel background, the close icon and the divider change with the theme here.
     */
    public void setNightMode(boolean on) {
        if (on) {
            setBackgroundResource(R.drawable.bg_popupmenu_shape_night);
            closeIcon.setImageResource(R.mipmap.icon_menu_close_night);
            divider.setBackgroundResource(R.color.black_22272d);
        } else {
            setBackgroundResource(R.drawable.bg_popupmenu_shape);
            closeIcon.setImageResource(R.mipmap.icon_menu_close);
            divider.setBackgroundResource(R.color.white_efefef);
        }
    }

    /**
     * 设置菜单项事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The listener is kept for the close button and also given to the adapter. The adapter
        // exists from the constructor on, so this can be called right after construction.
        this.itemClickListener = onItemClickListener;
        adapter.setOnItemClickListener(onItemClickListener);
    }

}
