/*
 * Shows the open tabs as a vertical, swipeable list inside a panel stretched to the screen width,
 * with buttons for closing all tabs, adding a tab and toggling incognito mode. The constructor
 * inflates the layout, then finds views, binds clicks and builds the list in that order, because
 * the later steps use the fields that findViews fills. Tab data comes in through setData. A row
 * tap reports its position as selected, and the row's close button or a swipe reports it as
 * closed. All reports go to one Callback, and the nightMode flag is shared with setIncognitoMode
 * and copied into the adapter.
 */
package com.calnevia.browser.ui.multiwindow;

import compat.ColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.ArrayList;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import tabs.TabItem;

import util.DensityUtils;

import pure.lite.browser.R;

/**
 * 多窗口预览视图
 */
public class MultiWindow extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the tab and button events. The handlers call it without a null check, so
     * setCallback must run before the user can touch the panel.
     */
    public Callback callback; // 事件回调
    /**
     * Only setNightMode writes this; setIncognitoMode reads it to pick the day or night "off"
     * icon.
     */
    public boolean nightMode;
    public MultiWindowAdapter adapter; // 数据适配器
    public RecyclerView recyclerView; // 列表视图
    public ImageView addTabButton; // 添加新标签按钮
    public ImageButton incognitoButton; // 隐私模式
    public TextView closeAllText;
    public ImageView closeAllIcon; // 关闭全部标签
    public View closeAllLayout;
    public final Context hostContext;   // 上下文引用

    public MultiWindow(Context context) {
        this(context, null);
    }

    public MultiWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        // Inflating with this view as root attaches the layout's children to it, which is why
        // findViews can reach them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.view_multiwindow, this);
        this.setBackgroundResource(R.color.white);
        // findViews must run first: bindClickListeners and initRecyclerView use the view fields it
        // fills and would throw NullPointerException without them.
        findViews();
        bindClickListeners();
        initRecyclerView();

        // Layout params exist only once the view has a parent, so the width override waits for the
        // first global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the override runs a single time; the setLayoutParams call
                // below requests another layout that would otherwise fire this again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Inside a RelativeLayout subclass, LayoutParams means
                // RelativeLayout.LayoutParams, so this cast holds only when the parent is a
                // RelativeLayout.
                LayoutParams parentParams = (LayoutParams) getLayoutParams();
                parentParams.width = DensityUtils.getScreenWidth(hostContext);
                setLayoutParams(parentParams);
            }
        });
    }


    /**
     * 设置事件回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<TabItem> data) {
        // Replaces the whole list. Positions later sent to the Callback are indexes into this list
        // as it stands at that moment.
        adapter.setNewData(data);
    }

    /**
     * 设置隐私模式状态
     *
     * @param on 是否开启隐私模式
     */
    public void setIncognitoMode(boolean on) {
        // Both themes share the "on" icon, and the "off" icon follows nightMode. setNightMode
        // resets this icon to off, so call this after it when incognito is on.
        int imageId;
        if (on) {
            imageId = R.mipmap.multi_incognito_on;
        } else {
            imageId = nightMode ? R.mipmap.multi_incognito_off_night : R.mipmap.multi_incognito_off;
        }
        incognitoButton.setImageResource(imageId);
    }

    /**
     * 隐藏关闭全部标签文字
     */
    public void hideCloseAllText() {
        // Returns the close-all control to its first-tap state, because onClick decides by whether
        // this text is shown.
        closeAllText.setVisibility(GONE);
    }

    /**
     * 切换夜间模式
     *
     * @param on 是否打开
     */
    public void setNightMode(boolean on) {
        // Restyles the panel's own controls directly, and both branches reset the incognito icon
        // to its off image. List rows follow only through the flag handed to the adapter at the
        // end.
        nightMode = on;
        if (on) {
            this.setBackgroundResource(R.color.black_1d252d);
            closeAllLayout.setBackgroundResource(R.drawable.ripple_bg_night);
            incognitoButton.setBackgroundResource(R.drawable.ripple_bg_night);
            closeAllIcon.setImageResource(R.mipmap.ic_close_all_night);
            incognitoButton.setImageResource(R.mipmap.multi_incognito_off_night);
            addTabButton.setImageResource(R.mipmap.ic_add_night);
            closeAllText.setTextColor(ColorUtils.getColor(hostContext, R.color.default_text_color_night));

        } else {
            this.setBackgroundResource(R.color.white);
            closeAllLayout.setBackgroundResource(R.drawable.ripple_bg);
            incognitoButton.setBackgroundResource(R.drawable.ripple_bg);
            closeAllIcon.setImageResource(R.mipmap.ic_close_all);
            incognitoButton.setImageResource(R.mipmap.multi_incognito_off);
            addTabButton.setImageResource(R.mipmap.ic_add_normal);
            closeAllText.setTextColor(ColorUtils.getColor(hostContext, R.color.default_text_color));
        }
        // The adapter only stores the flag, so rows already on screen take the new colors when
        // they are next bound.
        adapter.setNightMode(on);
    }

    public final void findViews() {
        closeAllLayout = findViewById(R.id.popupmenu_close_all_layout);
        closeAllIcon = findViewById(R.id.popupmenu_close_all_icon);
        closeAllText = findViewById(R.id.popupmenu_close_all_text);
        addTabButton = findViewById(R.id.popupmenu_add_new_tab);
        incognitoButton = findViewById(R.id.popupmenu_incognito_mode);
        recyclerView = findViewById(android.R.id.list);
    }

    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostContext));
        recyclerView.setHasFixedSize(true);

        // 适配器
        adapter = new MultiWindowAdapter(hostContext, R.layout.item_multi_window);
        recyclerView.setAdapter(adapter);

        // 列表项点击事件
        adapter.setOnItemChildClickListener(this::onCloseItemClick);
        adapter.setOnItemClickListener(this::onAdapterItemClick);

        // 触摸手势
        ItemDragAndSwipeCallback dragCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemtouchHelper = new ItemTouchHelper(dragCallback);
        mItemtouchHelper.attachToRecyclerView(recyclerView);

        // 滑动删除
        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                // A finished swipe reports the row's position through the same callback that the
                // close button uses.
                callback.onTabClosed(pos);
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
    }

    public final void bindClickListeners() {
        closeAllLayout.setOnClickListener(this);
        addTabButton.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
    }

    /**
     * The parameter shadows the field, hence this.adapter. The row is removed before the callback
     * fires, so the Callback sees the list without it. If removal throws, the callback is skipped
     * and the exception is only printed.
     */
    public final void onCloseItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            this.adapter.remove(position);
            callback.onTabClosed(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onAdapterItemClick(BaseQuickAdapter adapter, View view, int position) {
        callback.onTabSelected(position);
    }

    @Override
    public void onClick(View v) {
        // Sources are matched by identity against the three bound views; any other view does
        // nothing.
        if (v == addTabButton) {
            callback.onAddNewTab();
        } else if (v == incognitoButton) {
            callback.onIncognitoToggle();
        } else if (v == closeAllLayout) {
            // Close-all takes two taps. The first slides the label in from the right and shows it
            // without calling back, and the second fires onCloseAll and hides the label again.
            // isShown is also false while an ancestor is hidden, which counts as a first tap.
            if (closeAllText.isShown()) {
                callback.onCloseAll();
                closeAllText.setVisibility(GONE);
            } else {
                Animation animation = AnimationUtils.loadAnimation(hostContext, R.anim.comm_slide_in_from_right);
                closeAllText.startAnimation(animation);
                closeAllText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 事件
     */
    public interface Callback {

        /**
         * 关闭标签项
         */
        void onTabClosed(int index);

        /**
         * 关闭全部标签
         */
        void onCloseAll();

        /**
         * 选择标签项
         */
        void onTabSelected(int index);

        /**
         * 添加新标签
         */
        void onAddNewTab();

        /**
         * 打开或关闭隐私模式
         */
        void onIncognitoToggle();

    }

}
