/*
 * Fills the list from BookmarkDao. load builds day sections for the expandable HistoryAdapter,
 * while search swaps SearchHistoryAdapter onto the same RecyclerView, and both set the empty view.
 * The history is read again on every resume and after each delete or clear-all, so the shown list
 * is never edited in place. Taps open the page through openUrl, and a long press opens a menu to
 * open, copy or delete one entry.
 */
package com.calnevia.browser.bookmark.bookmarkhistory.history;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.core.db.Bookmark;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.commonview.popupmenu.ListPopupMenu;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import historyitem.HistoryDataItem;
import historyitem.HistorySectionItem;
import page.BookmarkPage;
import pure.lite.browser.R;
import util.ClipboardUtils;

/**
 * The history tab: visited pages grouped by the day of their last visit, newest first, each day a
 * section that expands and collapses; a search shows the matching pages as a flat list.
 */
public class HistoryFragment extends BookmarkPage implements HistoryAdapter.OnHistoryActionListener {

    public RecyclerView recyclerView;
    public TextView emptyView;
    public HistoryAdapter historyAdapter;
    public SearchHistoryAdapter searchAdapter;
    public ListPopupMenu itemMenu;

    public static HistoryFragment newInstance(boolean nightMode) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(arguments(nightMode));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        // In night mode the empty text keeps the color from the layout.
        if (!nightMode) {
            emptyView.setTextColor(dayTitleColor());
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int titleColor = dayTitleColor();
        historyAdapter = new HistoryAdapter(requireContext());
        historyAdapter.setNightMode(nightMode);
        historyAdapter.setDayTitleColor(titleColor);
        historyAdapter.setActionListener(this);
        searchAdapter = new SearchHistoryAdapter(requireContext());
        searchAdapter.setNightMode(nightMode);
        searchAdapter.setDayTitleColor(titleColor);
        // Looks up the tapped row by position in the search adapter's current data.
        searchAdapter.setOnItemClickListener((adapter, v, position) -> openUrl(searchAdapter.getData().get(position).getUrl()));
        recyclerView.setAdapter(historyAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The clear button sits in the host activity's layout rather than this fragment's, so it
        // is wired once the activity exists.
        hostActivity().historyNormalLayout.findViewById(R.id.clear_history).setOnClickListener(v -> confirmClearAll());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up visits and deletions made while the fragment was
        // hidden, and it also replaces any search result.
        load();
    }

    /** Reads the history again and shows it by day, every day expanded. */
    public void load() {
        List<MultiItemEntity> sections = new ArrayList<>();
        HistorySectionItem section = null;
        // Starting from null and the largest long forces a section for the first entry.
        long dayStart = Long.MAX_VALUE;
        List<Bookmark> history = BookmarkDao.getInstance().getHistory();
        for (Bookmark bookmark : history) {
            // Relies on the DAO returning entries by modified time, newest first, because a new
            // section starts only when an entry is older than the current day's midnight. Visits
            // at 15:00 and 09:00 today share the Today section; a visit at 22:00 yesterday is
            // below today's midnight and opens the next section.
            if (section == null || bookmark.getModified() < dayStart) {
                dayStart = startOfDay(bookmark.getModified());
                section = new HistorySectionItem(dayTitle(dayStart));
                sections.add(section);
            }
            section.addSubItem(new HistoryDataItem(bookmark));
        }
        historyAdapter.setNewData(sections);
        // Expanding inserts a section's entries after it, which moves only later positions, so
        // counting down from the last index keeps each i on its section.
        for (int i = sections.size() - 1; i >= 0; i--) {
            historyAdapter.expand(i);
        }
        // Setting the adapter again switches back from search results.
        recyclerView.setAdapter(historyAdapter);
        emptyView.setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void search(String text) {
        // A null or blank query returns to the day view.
        String keyword = text == null ? "" : text.trim();
        if (keyword.isEmpty()) {
            load();
            return;
        }
        List<Bookmark> result = BookmarkDao.getInstance().searchHistory(keyword);
        searchAdapter.setNewData(result);
        recyclerView.setAdapter(searchAdapter);
        emptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(HistoryDataItem item, boolean isControl) {
        openUrl(item.url);
    }

    @Override
    public void onItemLongClick(HistoryDataItem item, View view) {
        ListPopupMenu menu = new ListPopupMenu(requireActivity(), view, R.menu.history_item_menu);
        // Holds only the most recently opened menu.
        itemMenu = menu;
        menu.setAnimateEnabled(false);
        menu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);
        menu.setItemClickListener((v, position, id) -> {
            menu.dismiss();
            // Choices follow the order of the menu resource: 0 opens, 1 copies the address, and
            // any other position deletes.
            if (position == 0) {
                openUrl(item.url);
            } else if (position == 1) {
                ClipboardUtils.copyText(requireContext(), item.url, true);
            } else {
                delete(item);
            }
        });
        menu.show();
    }

    public void delete(HistoryDataItem item) {
        // A full reload recomputes the sections and the empty view after the row is gone.
        BookmarkDao.getInstance().delete(item.bookmark);
        load();
    }

    public void confirmClearAll() {
        // History is cleared only on the positive button.
        new MaterialDialog.Builder(requireActivity())
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.history_delete_all_title)
                .content(R.string.history_delete_all_message)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> clearAll())
                .show();
    }

    public void clearAll() {
        BookmarkDao.getInstance().clearHistory();
        load();
    }

    /**
     * Uses the default time zone, so day boundaries follow the device's clock.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public String dayTitle(long dayStart) {
        long today = startOfDay(System.currentTimeMillis());
        if (dayStart == today) {
            return getString(R.string.history_today);
        }
        // One millisecond before today's midnight falls on yesterday, so this lands on yesterday's
        // midnight even after a 23-hour daylight-saving day, where stepping back 24 hours would
        // land on the day before.
        if (dayStart == startOfDay(today - 1)) {
            return getString(R.string.history_yesterday);
        }
        // Other days use the device's short date format.
        return DateFormat.getDateFormat(requireContext()).format(dayStart);
    }
}
