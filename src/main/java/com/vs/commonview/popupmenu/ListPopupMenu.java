/*
 * Shows a modal ListPopupWindow anchored to a view that lists the visible items of an Android Menu
 * through a PopupMenuAdapter. The constructors store the activity, anchor and menu, which is
 * either passed in or inflated from a resource, and read the item width and height from
 * dimensions. show() builds the window, applies the theme background and animation style, sizes it
 * against the activity's visible display frame, then installs the adapter and this object as click
 * and key listener. After the first layout it can play per-item enter animations. Clicks are
 * forwarded to a MenuItemClickListener.
 */
package com.vs.commonview.popupmenu;

import lib.common.view.R;
import lib.common.view.popup.PopupMenuAdapter;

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

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ListPopupMenu implements AdapterView.OnItemClickListener, View.OnKeyListener {

    public enum Theme {LIGHT, DARK}

    public final Activity activity;
    public final Context context;
    public final View anchorView;

    /**
     * Null until show() runs, and replaced with a new window on every call.
     */
    public ListPopupWindow popupWindow;
    public PopupMenuAdapter adapter;
    public AnimatorSet animatorSet;

    public Menu menu;

    public int menuWidth;
    public int itemHeight;
    public int itemSpacing;

    public Theme theme = Theme.LIGHT;
    public MenuItemClickListener itemClickListener;

    /**
     * A value of -1 skips setAnimationStyle, so the window keeps its default animation.
     */
    public int animStyle = R.style.ListPopupMenuAnim;

    public boolean animateEntry = true;

    public ListPopupMenu(final Activity activity, final View anchorView, final Menu menu) {
        super();
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;

        this.menu = menu;

        // The width excludes background padding; show() adds the padding on top of it.
        menuWidth = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_height);
        itemSpacing = 0;

        // UI Metrics
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
    }

    public ListPopupMenu(final Activity activity, final View anchorView, final int menuRes) {
        super();
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.anchorView = anchorView;

        // The PopupMenu is only used to inflate the resource into a Menu; it is never shown.
        PopupMenu popupMenu = new PopupMenu(this.context, anchorView);
        popupMenu.inflate(menuRes);
        this.menu = popupMenu.getMenu();

        menuWidth = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_width);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.list_popup_menu_height);
        itemSpacing = 0;

        // UI Metrics
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setAnimateEntry(boolean animateEntry) {
        this.animateEntry = animateEntry;
    }

    /**
     * Shows every item unless they do not fit in the larger gap above or below the anchor.
     * Example: frame top 50 and height 1000, anchor at screen y 250 and height 100, itemHeight 48,
     * spacing 0, padding 10 top and 10 bottom. loc[1] is 200, the space below is 700, and 690/48
     * gives 14 rows. With 20 items, 672+24=696 is not under 690, so the height becomes
     * 672-48+24+20=668. The last row is cut in half, which hints that the list scrolls.
     */
    public final void updateHeight(final int itemCount, Rect displayFrame, final Rect bgPadding) {
        int[] loc = new int[2];
        anchorView.getLocationOnScreen(loc);
        loc[1] -= displayFrame.top;
        int maxHeight =
                Math.max(loc[1], displayFrame.height() - loc[1] - anchorView.getHeight());

        int count = (maxHeight - bgPadding.bottom) / (itemHeight + itemSpacing);
        if (count < itemCount) {
            int height = count * (itemHeight + itemSpacing);
            int half = (int) (0.5f * itemHeight);
            count = height + half;
            if (count < (maxHeight - bgPadding.bottom)) {
                popupWindow.setHeight(count + bgPadding.top + bgPadding.bottom);
            } else {
                count = height - itemHeight + half;
                popupWindow.setHeight(count + bgPadding.top + bgPadding.bottom);
            }
        } else {
            // Every item fits, so the list sizes itself to its content.
            popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        }
    }

    public final void updateHorizontalOffset(Rect displayFrame, final Rect bgPadding) {
        // Example: frame right 1080 and window width 400 give an offset of 340.
        popupWindow.setHorizontalOffset((displayFrame.right - popupWindow.getWidth()) / 2);
    }

    public void show() {
        popupWindow = new ListPopupWindow(activity, null, android.R.attr.popupMenuStyle);
        popupWindow.setModal(true);
        popupWindow.setAnchorView(anchorView);

        // Not Input
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);

        if (theme == Theme.LIGHT) {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.menu_bg));
        } else {
            popupWindow.setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(context, R.color.black_1d252d))
            );
        }

        if (animStyle != -1) {
            popupWindow.setAnimationStyle(animStyle);
        }

        Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);

        // When the visible frame reports negative left and top, the decor view's own size is used
        // as the frame instead.
        if (displayFrame.left < 0 && displayFrame.top < 0) {
            displayFrame.left = 0;
            displayFrame.top = 0;
            displayFrame.right = activity.getWindow().getDecorView().getWidth();
            displayFrame.bottom = activity.getWindow().getDecorView().getHeight();
        }

        int width = menuWidth;

        Rect bgPadding = new Rect();
        // The padding is read from the background set above, so the theme choice affects both
        // width and height.
        popupWindow.getBackground().getPadding(bgPadding);

        int padding = bgPadding.left + bgPadding.right;
        width = width + padding;
        popupWindow.setWidth(width);

        int itemCount = menu.size();
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
            }
        }

        // Only the visible items are counted here, matching the items the adapter receives.
        updateHeight(items.size(), displayFrame, bgPadding);
        updateHorizontalOffset(displayFrame, bgPadding);

        adapter = new PopupMenuAdapter(context, this, items);
        popupWindow.setAdapter(adapter);

        popupWindow.setOnItemClickListener(this);
        popupWindow.show();

        // getListView is only populated once the window is showing, so these calls must follow
        // show().
        popupWindow.getListView().setItemsCanFocus(true);
        popupWindow.getListView().setOnKeyListener(this);

        if (animateEntry) {
            popupWindow.getListView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself so the animations run only once, after the first
                    // layout has created the child rows.
                    popupWindow.getListView().removeOnLayoutChangeListener(this);
                    playItemAnimations();
                }
            });
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the list's normal handling.
        return false;
    }

    /**
     * Collects the Animator each child row stores under the menu_item_enter_anim_id tag. The first
     * one becomes the play() anchor and the rest join it with with(), so they all start together.
     * Only rows currently laid out are included, and if none carries an animator an empty set is
     * started.
     */
    public final void playItemAnimations() {
        animatorSet = new AnimatorSet();
        ViewGroup listView = popupWindow.getListView();
        AnimatorSet.Builder builder = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            Animator animator = (Animator) child.getTag(R.id.menu_item_enter_anim_id);
            if (animator != null) {
                if (builder == null) {
                    builder = animatorSet.play(animator);
                } else {
                    builder.with(animator);
                }
            }
        }
        animatorSet.start();
    }

    public void setItemClickListener(final MenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onMenuItemClick(view, position, id);
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(final View view, final int position, final long id);
    }

}
