/*
 * Builds the popup menu's rows as plain TextViews, creating a row only when the list passes no
 * recycled one and rebinding its title, enabled state and colour on every call. Row height, theme
 * and the animation switch are read from fields of the ListPopupMenu each time a row is bound. The
 * adapter creates enter animators but never starts them.
 */
package adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnevia.commonview.popupmenu.ListPopupMenu;

import java.util.List;

import compat.ColorUtils;
import pure.lite.browser.R;

/**
 * Rows of a ListPopupMenu: the visible menu items' titles in the menu's theme. The row id is the
 * menu item id; with animation on, each row carries its enter animator as a tag under
 * R.id.menu_item_enter_anim_id.
 */
public class MenuItemAdapter extends BaseAdapter {

    private final Context context;
    private final ListPopupMenu menu;
    private final List<MenuItem> items;

    public MenuItemAdapter(Context context, ListPopupMenu menu, List<MenuItem> items) {
        this.context = context;
        this.menu = menu;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always one this adapter built, so the cast holds; only a new row gets
        // the fixed size, padding and text size.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menu.popupHeight));
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sixteen density-independent pixels turned into pixels, e.g. density 2.0 gives 32 px
            // on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, 0, padding, 0);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        MenuItem item = items.get(position);
        row.setText(item.getTitle());
        row.setEnabled(item.isEnabled());
        // Set on every bind, not only on creation, so a reused row follows the menu's current
        // theme.
        row.setTextColor(ColorUtils.getColor(context, menu.theme == ListPopupMenu.Theme.DARK
                ? R.color.default_text_color_night : R.color.default_text_color));
        if (menu.animateEnabled) {
            // Fades from transparent to opaque while sliding down from a quarter of the row height
            // above, e.g. a 48 px row starts 12 px higher.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(row,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -menu.popupHeight / 4f, 0f));
            animator.setDuration(150);
            // Staggers the rows by 30 ms each, so the row at position 3 starts after 90 ms.
            animator.setStartDelay(position * 30L);
            row.setTag(R.id.menu_item_enter_anim_id, animator);
        }
        return row;
    }
}
