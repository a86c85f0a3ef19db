/*
 * Binds a list of MenuItem cells into a grid and reports taps by item id. updateOptions maps
 * browser state onto the items' selected and enabled flags, stores the night flag that picks each
 * icon, then rebinds everything. setItemSelected changes one id's flag and rebinds only its rows.
 * The list is the caller's own, and binding reads the flags afresh each time.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import compat.ColorUtils;
import pure.lite.browser.R;

/**
 * The icon grid of the menu panels. A disabled item does not react to taps; a selected item shows
 * the selected state of its icon.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<MenuItem> items;
    private OnItemClickListener listener;
    /**
     * Chooses the night icon and text colour for every cell at bind time; only updateOptions sets
     * it.
     */
    private boolean nightMode;

    public MenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Sets the state of the items these flags stand for; the tools items that need a page follow pageRefresh. */
    public void updateOptions(boolean hasImg, boolean night, boolean adBlock, boolean pageRefresh,
                              boolean pageOfflineLoad, boolean pageShare) {
        nightMode = night;
        for (MenuItem item : items) {
            // The no-picture item is selected when images are off, so hasImg false marks it
            // selected.
            if (item.id == R.id.popupmenu_no_picture) {
                item.selected = !hasImg;
            } else if (item.id == R.id.popupmenu_nightmode) {
                item.selected = night;
            } else if (item.id == R.id.popupmenu_adblock) {
                item.selected = adBlock;
            } else if (item.id == R.id.popupmenu_refresh || item.id == R.id.popupmenu_page_find
                    || item.id == R.id.popupmenu_desktop_site || item.id == R.id.popupmenu_translate
                    || item.id == R.id.popupmenu_save_webpage_pdf) {
                item.enabled = pageRefresh;
            } else if (item.id == R.id.popupmenu_save_webpage) {
                item.enabled = pageOfflineLoad;
            } else if (item.id == R.id.popupmenu_share || item.id == R.id.popupmenu_add_bookmark) {
                item.enabled = pageShare;
            }
        }
        // A full rebind is needed because the night flag can change the icon of every cell, not
        // just the items matched above.
        notifyDataSetChanged();
    }

    /**
     * Every row whose id matches is updated, so duplicate ids all change; an unknown id does
     * nothing.
     */
    public void setItemSelected(int id, boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.get(i).selected = selected;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.icon.setImageResource(nightMode ? item.iconNight : item.icon);
        holder.icon.setSelected(item.selected);
        holder.icon.setEnabled(item.enabled);
        holder.name.setText(item.name);
        holder.name.setEnabled(item.enabled);
        // The label colour follows night mode only.
        holder.name.setTextColor(ColorUtils.getColor(context,
                nightMode ? R.color.default_text_color_night : R.color.default_text_color));
        // Disabled labels fade to 40% opacity on top of their disabled state.
        holder.name.setAlpha(item.enabled ? 1f : 0.4f);
        holder.itemView.setEnabled(item.enabled);
        holder.itemView.setOnClickListener(v -> {
            // The enabled flag is read at tap time from the same item object, so a later change
            // applies even before the row is rebound.
            if (listener != null && item.enabled) {
                listener.onItemClick(item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}
