/*
 * Wraps a ListPopupWindow into a themed popup menu anchored to a view: the constructor inflates a
 * menu resource into a Menu and reads sizes, and show() builds the window, sizes and places it,
 * fills it with the visible items and opens it. The height step fits as many fixed-height rows as
 * the larger space beside the anchor allows, and row enter animations start together after the
 * list's first layout. Item clicks pass through this object to an optional ItemClickListener.
 * updateHeight, updateHorizontalOffset and startEnterAnimation all use popupWindow, which only
 * show() creates.
 */
package com.calnevia.commonview.popupmenu;

import compat.ColorUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Styles;

import adapter.MenuItemAdapter;

public class ListPopupMenu implements AdapterView.OnItemClickListener, View.OnKeyListener {

    public enum Theme {
        LIGHT, DARK
    }

    public interface ItemClickListener {
        void onMenuItemClick(View view, int position, long id);
    }

    public final Activity activity;
    public final Context context;
    public final View anchorView;
    /**
     * Filled by inflating the resource given to the constructor; show() checks visibility on every
     * call, so items hidden later are left out of the next showing.
     */
    public Menu menu;
    public MenuItemAdapter adapter;
    public Theme theme = Theme.LIGHT;
    public ListPopupWindow popupWindow;
    public AnimatorSet animatorSet;

    /**
     * Row width and single-row height in pixels from dimension resources; itemGap is added to the
     * row height in every fit calculation in updateHeight.
     */
    public int popupWidth;
    public int popupHeight;
    public int itemGap;
    /**
     * Rotation and screen size are captured once at construction and not refreshed afterwards.
     */
    public int rotation;
    public int screenHeight;
    public int screenWidth;
    /**
     * A value of -1 makes show() leave the window's default animation style in place.
     */
    public int animStyle = Styles.ListPopupMenuAnim;

    public boolean animateEnabled = true;

    public ItemClickListener itemClickListener;

    public ListPopupMenu(Activity activity, View anchorView, int menuLayoutRes) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;

        // A throwaway PopupMenu serves only to inflate the menu resource into a Menu object.
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.inflate(menuLayoutRes);
        menu = popupMenu.getMenu();

        this.popupWidth = context.getResources().getDimensionPixelSize(Dimens.list_popup_menu_width);
        this.popupHeight = context.getResources().getDimensionPixelSize(Dimens.list_popup_menu_height);
        this.itemGap = 0;

        rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setAnimateEnabled(boolean enabled){
        this.animateEnabled = enabled;
    }

    /**
     * Sets the window height from how many rows of popupHeight + itemGap fit in the larger of the
     * spaces above and below the anchor, minus the bottom background padding. When not all rows
     * fit, the height shows whole rows plus half a row, or one row fewer plus a half if that would
     * overflow. Example with 48 px rows, no gap and 500 px free: 10 rows fit, 480 + 24 = 504
     * exceeds 500, so the list gets 456 px plus top and bottom padding; with 520 px free it gets
     * 504.
     */
    public final void updateHeight(int itemCount, Rect displayFrame, Rect backgroundPadding) {
        final int[] onScreenPosition = new int[2];
        anchorView.getLocationOnScreen(onScreenPosition);
        // Makes the anchor's y relative to the visible frame so it can be compared with
        // displayFrame.height().
        onScreenPosition[1] -= displayFrame.top;

        final int anchorHeight = anchorView.getHeight();
        int availableScreenHeight = Math.max(onScreenPosition[1], displayFrame.height() - onScreenPosition[1] - anchorHeight);
        availableScreenHeight -= backgroundPadding.bottom;
        int fittingItemCount = availableScreenHeight / (popupHeight + itemGap);
        if (fittingItemCount < itemCount){
            int realHeight = fittingItemCount * (popupHeight + itemGap);
            int addHeight = (int) (popupHeight*0.5f);
            if (realHeight + addHeight < availableScreenHeight){
                realHeight += addHeight;
                popupWindow.setHeight(realHeight + backgroundPadding.top + backgroundPadding.bottom);
            } else {
                realHeight += addHeight;
                realHeight -= popupHeight;
                popupWindow.setHeight(realHeight + backgroundPadding.top + backgroundPadding.bottom);
            }
        } else {
            // Every row fits, so the window takes its content height.
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Gathers the Animator each current list child holds under the enter-animation tag and plays
     * them all together. Children without one are skipped, and the set is started even when it is
     * empty.
     */
    public final void startEnterAnimation() {
        animatorSet = new AnimatorSet();
        ViewGroup listView = popupWindow.getListView();
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            Object animator = child.getTag(Ids.menu_item_enter_anim_id);
            if (animator != null) {
                if (builder == null) {
                    builder = animatorSet.play((Animator) animator);
                } else {
                    builder.with((Animator) animator);
                }
            }
        }
        animatorSet.start();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void updateHorizontalOffset(Rect displayFrame,
                                        Rect backgroundPadding) {
        // The offset is half the gap between the frame's right edge and the window width: right
        // 1080 and width 600 give 240.
        int hOffset = (displayFrame.right - popupWindow.getWidth()) / 2;
        popupWindow.setHorizontalOffset(hOffset);
    }

    public void show() {
        // A new window is built on every call; any earlier popupWindow reference is replaced, not
        // reused.
        popupWindow = new ListPopupWindow(activity, null, android.R.attr.popupMenuStyle);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(anchorView);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

        if (theme == Theme.LIGHT) {
            popupWindow.setBackgroundDrawable(ColorUtils.getDrawable(context, Drawables.menu_bg));
        } else {
            popupWindow.setBackgroundDrawable(new ColorDrawable(ColorUtils.getColor(context, Colors.black_1d252d)));
        }
        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }

        final Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        // A frame with both negative left and top is replaced by the decor view's own bounds.
        if (displayFrame.left < 0 && displayFrame.top < 0) {
            displayFrame.left = 0;
            displayFrame.top = 0;
            displayFrame.right = activity.getWindow().getDecorView().getWidth();
            displayFrame.bottom = activity.getWindow().getDecorView().getHeight();
        }

        int contentWidth = popupWidth;

        // Add the background padding to the content width
        Rect backgroundPadding = new Rect();
        // The background must be set before this point, since its padding is added to the width
        // here and to the height in updateHeight.
        popupWindow.getBackground().getPadding(backgroundPadding);
        contentWidth += backgroundPadding.left + backgroundPadding.right;

        popupWindow.setWidth(contentWidth);

        int itemCount = menu.size();
        List<MenuItem> itemList = new ArrayList<MenuItem>();
        // Only visible items are counted and handed to the adapter, so the computed height matches
        // the rows actually shown.
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                itemList.add(item);
            }
        }

        updateHeight(itemList.size(), displayFrame, backgroundPadding);

        updateHorizontalOffset(displayFrame, backgroundPadding);

        adapter = new MenuItemAdapter(context, this, itemList);
        popupWindow.setAdapter(adapter);

        popupWindow.setOnItemClickListener(this);
        popupWindow.show();
        // The list view is read only after show(), which is when the window's list exists.
        popupWindow.getListView().setItemsCanFocus(true);
        popupWindow.getListView().setOnKeyListener(this);
        if (animateEnabled){
            // The listener removes itself on its first call, so the enter animation runs once,
            // after the first layout gives the list its children.
            popupWindow.getListView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    popupWindow.getListView().removeOnLayoutChangeListener(this);
                    startEnterAnimation();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks are dropped when no listener is set, and the popup is not dismissed here.
        if (itemClickListener != null){
            itemClickListener.onMenuItemClick(view,i,l);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
