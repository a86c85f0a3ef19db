/*
 * Provides a search and address input panel: an EditText, go/cancel/clear buttons, a search-engine
 * icon and a RecyclerView that lists either stored search history or fetched suggestions. While
 * the field is empty the list shows history with a clear-history footer. Typing schedules a
 * suggestion fetch 500 ms later through a what=0 message on a weakly referencing handler; the
 * handler calls requestSuggestions, and the provider delivers results back through
 * onSuggestionsLoaded. Every way of submitting (go button, editor action, tapping a suggestion,
 * paste-and-go) goes through submitSearch to the SearchInputCallback. Popups for pasting, deleting
 * an entry and choosing an engine share the nightMode flag set by applyTheme or setNightMode.
 */
package com.calnevia.browser.ui.searchinput;

import compat.ColorUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.database.SearchHistory;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.browser.dataprovider.searchengine.SearchEngine;
import com.calnevia.browser.ui.homeview.searchbar.SearchEngineSimpleChooseView;
import com.calnevia.commonview.popupmenu.ListPopupMenu;
import com.calnevia.commonview.recyclerview.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import searchengine.SearchEngineList;

import preferences.AppPreferences;

import suggestion.SuggestionListener;
import suggestion.SuggestionProvider;
import suggestion.DefaultSuggestionProvider;
import suggestion.BaiduSuggestionProvider;

import util.UrlUtils;
import entry.SuggestionItem;

import event.EventMessage;
import event.EventBus;

import image.IconLoader;
import util.ClipboardUtils;
import util.DensityUtils;
import util.UiThreadHelper;
import util.WeakHandler;

import pure.lite.browser.R;

public class SearchInputView extends RelativeLayout implements View.OnClickListener,
        SuggestionListener {

    /**
     * Used to inflate layouts, read resources and system services, and cast to Activity for the
     * delete menu and the clear-history dialog.
     */
    private final Context context;

    private View topbarLayout;
    private View inputLayout;
    private UrlInputHelperView inputHelper;
    private EditText editText;

    private SearchInputCallback callback;
    private View clearButton;
    private TextView goButton;
    private TextView cancelButton;
    private RecyclerView suggestionList;

    private SuggestionProvider suggestionProvider;

    /**
     * Name of the engine whose icon is shown; only updateSearchEngineIcon writes it, and it uses
     * it to skip reloading an icon that is already set.
     */
    private String currentEngineName;
    private ImageView searchIcon;

    /**
     * Created at field initialisation, so it exists before the constructor body runs;
     * removeMessages(0) on it drops a pending debounced query.
     */
    private final SuggestionHandler messageHandler = new SuggestionHandler(this);

    private boolean nightMode;
    /**
     * Holds the most recent per-item menu; each long-press replaces it, and submitSearch dismisses
     * it.
     */
    private ListPopupMenu deleteMenu;

    private UrlSuggestionAdapter suggestionAdapter;
    private PopupWindow engineChooserPopup;
    /**
     * Non-null only while a paste popup may be showing; an item click dismisses it and resets it
     * to null.
     */
    private PopupWindow editPopup;
    /**
     * One-shot flag: the select-all popup item sets it before calling performLongClick, so
     * tryPasteClipboard returns false once and the EditText's own long-click handling runs instead
     * of reopening the paste popup.
     */
    private boolean suppressLongClick;
    private final AppPreferences preferences;

    /**
     * Inflated once in findViews with no parent; it is attached as the adapter footer only while
     * history is listed, and any suggestion or clear result removes it.
     */
    private View clearHistoryFooter;

    private final int defaultTextColor;
    /**
     * Both night colours are read from the same resource; nightHintColor is also used as the hint
     * colour in the day branches of applyTheme.
     */
    private final int nightTextColor, nightHintColor;
    private final int suggestionTextColor;

    // 跳过下一次文本变化触发的搜索建议请求
    private boolean ignoreNextTextChange = false;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the views must be found before listeners and the adapter are set up, and
     * the adapter must exist before loadSearchHistory fills it. The provider is created last, and
     * cancelSuggestionRequests needs it to be non-null.
     */
    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_searchinput, this);
        this.context = context;
        preferences = ThemeManager.getInstance().getPreferences();

        defaultTextColor = ColorUtils.getColor(context, R.color.default_text_color);
        nightTextColor = ColorUtils.getColor(context, R.color.default_text_color_night);
        nightHintColor = ColorUtils.getColor(context, R.color.default_text_color_night);
        suggestionTextColor = ColorUtils.getColor(context, R.color.black_626768);

        findViews();
        setupListeners();
        setupSuggestionList();
        loadSearchHistory();
        initSuggestionProvider();
    }

    private void setSearchEngineIcon(String resource) {
        if (resource != null && resource.startsWith("assets://")) {
            searchIcon.setImageBitmap(IconLoader.loadAssetBitmap(context, resource.substring(9)));
        }
    }

    /**
     * Appends instead of replacing, which relies on requestSuggestions having already emptied the
     * list with setNewData(null); removing the footer keeps the clear-history row away from
     * suggestions.
     */
    @Override
    public void onSuggestionsLoaded(String query, ArrayList suggestions) {
        suggestionAdapter.removeAllFooterView();
        suggestionAdapter.setKeyword(query);
        suggestionAdapter.addData(suggestions);
    }

    /**
     * Static and holding the view only through WeakHandler's reference; if the view has been
     * collected by the time the delayed message fires, the query is dropped. msg.obj is always the
     * trimmed query string posted by afterTextChanged.
     */
    public static class SuggestionHandler extends WeakHandler {
        public SuggestionHandler(SearchInputView host) {
            super(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchInputView host = (SearchInputView) getReference().get();
            if (host != null) {
                host.requestSuggestions((String) msg.obj);
            }
        }
    }

    /**
     * 设置SearchInputView回调接口和初始化文本
     */
    public void setCallbackAndText(SearchInputCallback callback, String text) {
        // With empty text only the clear button is hidden and the field is left as it is;
        // non-empty text is set and fully selected, and the resulting afterTextChanged schedules a
        // suggestion fetch because ignoreNextTextChange is not set here.
        this.callback = callback;
        if (TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
        } else {
            editText.setText(text);
            editText.selectAll();
        }
    }

    private void findViews() {
        topbarLayout = findViewById(R.id.url_topbar_layout);
        inputLayout = findViewById(R.id.url_input_layout);
        inputHelper = findViewById(R.id.url_input_helper);
        editText = findViewById(R.id.edittext);
        clearButton = findViewById(R.id.url_input_clear);
        goButton = findViewById(R.id.btn_search_go);
        cancelButton = findViewById(R.id.btn_search_cancel);
        searchIcon = findViewById(R.id.search_icon);
        suggestionList = findViewById(R.id.recycler_view);
        clearHistoryFooter = LayoutInflater.from(context).inflate(R.layout.view_clearsearchhistory, null);
    }

    /**
     * Chooses the provider from the engine name stored at call time: only an exact "Baidu" gets
     * the Baidu provider, and any other name, or null, gets the default one.
     */
    public void initSuggestionProvider() {
        String provider = preferences.getSearchEngineName();
        if ("Baidu".equals(provider)) {
            suggestionProvider = new BaiduSuggestionProvider();
        } else {
            suggestionProvider = new DefaultSuggestionProvider();
        }
    }

    private void setupSuggestionList() {
        suggestionAdapter = new UrlSuggestionAdapter(context, R.layout.item_urlsuggestion);
        suggestionList.setLayoutManager(new FixedLinearLayoutManager(context));
        suggestionList.setHasFixedSize(true);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionAdapter.setOnItemClickListener(this::onSuggestionItemClick);
        suggestionAdapter.setOnItemLongClickListener(this::onSuggestionItemLongClick);
        clearHistoryFooter.setOnClickListener(this::onClearHistoryClick);
    }

    /**
     * The bounds check ignores positions past the data list; URL items submit their URL and all
     * others submit their text, and any exception is swallowed, so a bad item does nothing.
     */
    private void onSuggestionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        try {
            List<SuggestionItem> dataSet = suggestionAdapter.getData();
            if (i < dataSet.size()) {
                SuggestionItem suggestion = dataSet.get(i);
                if (suggestion.isUrl()) {
                    submitSearch(suggestion.getUrl());
                } else {
                    submitSearch(suggestion.getText());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the delete menu for the item at that position; it returns false whatever happens,
     * including when an exception is swallowed.
     */
    private boolean onSuggestionItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
        try {
            List<SuggestionItem> dataSet = suggestionAdapter.getData();
            if (i < dataSet.size()) {
                SuggestionItem suggestion = dataSet.get(i);
                showSuggestionMenu(suggestion, view, i);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only when the clipboard holds text and the paste popup was requested; a pending
     * suppressLongClick is consumed here first, and no popup is shown for that press.
     */
    private boolean tryPasteClipboard() {
        if (suppressLongClick) {
            suppressLongClick = false;
            return false;
        }
        String clip = ClipboardUtils.getText(context);
        if (!TextUtils.isEmpty(clip)) {
            showPastePopup(clip);
            return true;
        }
        return false;
    }

    private boolean onEditTextLongClick(View view) {
        return tryPasteClipboard();
    }

    private void onClearHistoryClick(View view) {
        showClearHistoryDialog();
    }

    // 在光标处插入文本，或替换选中的文本
    private void onInputHelperClick(View view) {
        // The inserted text is the helper view's label; this cast assumes the click target is a
        // TextView.
        TextView textView = (TextView) view;
        CharSequence text = textView.getText();
        Editable editable = this.editText.getEditableText();
        int begin = this.editText.getSelectionStart();
        int end = this.editText.getSelectionEnd();
        int sub = end - begin;
        if (sub <= 0) {
            editable.insert(begin, text);
        } else if (sub < editable.length()) {
            editable.insert(end, text);
            editable.delete(begin, end);
        } else {
            editable.clear();
            editable.append(text);
        }
    }

    /**
     * actionId and event are ignored, so every editor action submits the trimmed text; returning
     * true consumes the action.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = editText.getEditableText().toString().trim();
        submitSearch(text);
        return true;
    }

    /**
     * onAny calls this for every button, so only POSITIVE clears the store and then empties the
     * list and its footer.
     */
    private void onClearHistoryConfirmed(MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            ThemeManager.getInstance().getSearchHistoryStore().clearSearchHistory();
            suggestionAdapter.setNewData(null);
            suggestionAdapter.removeAllFooterView();
        }
    }

    /**
     * position is the adapter index captured when the menu was built; index and view come from the
     * menu itself. The row is removed from the adapter first, then the backing record: URL items
     * by URL from bookmarks, the rest by text from search history.
     */
    private void onDeleteMenuItemClick(int position, SuggestionItem suggestion, View view, int index, long id) {
        if (id == R.id.delete) {
            try {
                suggestionAdapter.remove(position);
                if (suggestion.isUrl()) {
                    BookmarkDao.getInstance().deleteByUrl(suggestion.getUrl());
                } else {
                    ThemeManager.getInstance().getSearchHistoryStore().deleteSearchHistory(suggestion.getText());
                }
                deleteMenu.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Persists the choice, updates the icon and posts event 260. Dismissing the popup fires its
     * dismiss listener, which brings the keyboard back after a delay; currentEngineName is not
     * changed here.
     */
    private void onEngineChosen(SearchEngineList searchEngineList, String engineName) {
        preferences.setSearchEngineName(engineName);
        SearchEngine newEngine = searchEngineList.findEngine(engineName);
        if (newEngine != null) {
            setSearchEngineIcon(newEngine.getSearchIcon());
        }
        EventMessage message = new EventMessage(260);
        EventBus.getInstance().post(message);
        if (engineChooserPopup != null) {
            engineChooserPopup.dismiss();
        }
    }

    private void onPastePopupItemClick(View paste, String clip, View pasteAndGo, View selectAll, View copyAll, String orig, View view) {
        try {
            if (view == paste) {
                editText.setText(clip);
                editText.selectAll();
            } else if (view == pasteAndGo) {
                editText.setText(clip);
                submitSearch(clip);
                UiThreadHelper.postDelayed(this::hideKeyboard, 100);
            } else if (view == selectAll) {
                suppressLongClick = true;
                editText.performLongClick();
            } else if (view == copyAll) {
                ClipboardUtils.setText(context, orig, false);
            }
            // Reached by every branch, so any item closes the popup; the exception handler prints
            // the exception and leaves editPopup as it was.
            editPopup.dismiss();
            editPopup = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as the engine chooser's dismiss listener to restore the keyboard 100 ms after the popup
     * closes.
     */
    private void showKeyboardDelayed() {
        UiThreadHelper.postDelayed(this::showKeyboard, 100);
    }

    /**
     * The callback is null after release, but the keyboard and the delete menu are still closed.
     */
    private void submitSearch(String content) {
        if (callback != null) {
            callback.onSearch(content);
        }
        hideKeyboard();
        dismissDeleteMenu();
    }

    private void dismissDeleteMenu() {
        if (deleteMenu != null) {
            deleteMenu.dismiss();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * context must be an Activity; otherwise the ClassCastException is caught and printed and no
     * menu appears. The adapter index is captured in the lambda so the delete handler removes that
     * row.
     */
    private void showSuggestionMenu(SuggestionItem suggestionItem, View view, int index) {
        try {
            Activity activity = (Activity) context;

            deleteMenu = new ListPopupMenu(activity, view, R.menu.search_input_view_delete_menu);
            deleteMenu.setAnimateEnabled(false);
            deleteMenu.setTheme(nightMode ? ListPopupMenu.Theme.DARK : ListPopupMenu.Theme.LIGHT);

            deleteMenu.setItemClickListener((v, position, id) -> onDeleteMenuItemClick(index, suggestionItem, v, position, id));
            deleteMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置SearchInputView主题
     */
    public void applyTheme(boolean nightMode, ThemeInfo themeInfo) {
        // Night mode uses fixed night resources. A custom theme is applied only when it is
        // non-null, not default and not user-added, and its text colour 0 falls back to the
        // default colours. Every other case uses the day resources.
        this.nightMode = nightMode;
        if (nightMode) {
            topbarLayout.setBackgroundResource(R.drawable.toolbar_bg_night);
            inputLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            setBackgroundResource(R.color.content_bg_night);
            goButton.setTextColor(nightTextColor);
            cancelButton.setTextColor(nightTextColor);
            editText.setTextColor(nightTextColor);
            editText.setHintTextColor(nightHintColor);
            suggestionAdapter.setNormalColor(suggestionTextColor);
        } else {
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                topbarLayout.setBackgroundColor(themeInfo.getToolbarColor());
                inputLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_theme);
                setBackground(themeInfo.getThemeDrawable(context));
                int color = themeInfo.getDefaultTextColor();
                goButton.setTextColor(color == 0 ? defaultTextColor : color);
                cancelButton.setTextColor(color == 0 ? defaultTextColor : color);
                editText.setTextColor(color == 0 ? defaultTextColor : color);
                editText.setHintTextColor(color == 0 ? nightHintColor : color);
                suggestionAdapter.setNormalColor(color == 0 ? suggestionTextColor : color);
            } else {
                topbarLayout.setBackgroundResource(R.drawable.toolbar_bg);
                inputLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
                setBackgroundResource(R.color.content_bg);
                goButton.setTextColor(defaultTextColor);
                cancelButton.setTextColor(defaultTextColor);
                editText.setTextColor(defaultTextColor);
                editText.setHintTextColor(nightHintColor);
                suggestionAdapter.setNormalColor(suggestionTextColor);
            }
        }

        // Runs in all three branches, so highlighting follows nightMode alone, and the input
        // helper gets the night or day default colour whatever the theme.
        suggestionAdapter.setHighlighted(nightMode);
        inputHelper.applyTheme(nightMode, nightMode ? nightTextColor : defaultTextColor);
    }

    /**
     * 释放SearchInputView资源
     */
    public void release() {
        // Clearing the callback makes later submits and cancels go nowhere; pending debounced
        // messages and in-flight provider requests are cancelled.
        this.callback = null;
        cancelSuggestionRequests();
    }

    private void showClearHistoryDialog() {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Showing a dialog for a finishing or destroyed activity is skipped; the same
                // title string is used for both title and content.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new MaterialDialog.Builder(context)
                            .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                            .limitIconToDefaultSize()
                            .title(R.string.clear_search_history)
                            .content(R.string.clear_search_history)
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.confirm)
                            .onAny(this::onClearHistoryConfirmed)
                            .show();
                }
            }
        } catch (Exception e) {
        }
    }

    private void showPastePopup(String clip) {
        try {
            View popupLayout = LayoutInflater.from(context).inflate(R.layout.view_searchinput_edit_popup_layout, null);

            View paste = popupLayout.findViewById(R.id.paste);
            View pasteAndGo = popupLayout.findViewById(R.id.paste_and_go);
            View selectAll = popupLayout.findViewById(R.id.select);
            View copyAll = popupLayout.findViewById(R.id.copy_all);

            // The current text is captured when the popup is built, so copy-all copies the text as
            // it was then; with an empty field, select and copy-all are hidden.
            String orig = editText.getEditableText().toString().trim();
            if (TextUtils.isEmpty(orig)) {
                selectAll.setVisibility(View.GONE);
                copyAll.setVisibility(View.GONE);
            }
            View.OnClickListener listener = e -> onPastePopupItemClick(paste, clip, pasteAndGo, selectAll, copyAll, orig, e);
            paste.setOnClickListener(listener);
            pasteAndGo.setOnClickListener(listener);
            selectAll.setOnClickListener(listener);
            copyAll.setOnClickListener(listener);

            // A new popup is created only when none is showing; otherwise the freshly inflated
            // layout and its listeners are never displayed.
            if (editPopup == null || !editPopup.isShowing()) {
                editPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editPopup.setBackgroundDrawable(ColorUtils.getDrawable(context, R.mipmap.menu_bg));
                editPopup.setOutsideTouchable(true);
                editPopup.setFocusable(true);
                editPopup.showAsDropDown(editText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 0 requests the keyboard without forcing it; the call has an effect only once editText
     * can take input.
     */
    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 请求搜索建议
     */
    public void requestSuggestions(String query) {
        // When suggestions are disabled nothing happens and the list keeps what it shows.
        // Otherwise pending and in-flight requests are cancelled and the list is emptied before
        // fetching, so onSuggestionsLoaded can simply append.
        if (preferences.isSearchSuggestionEnabled()) {
            cancelSuggestionRequests();
            suggestionAdapter.setNewData(null);
            suggestionProvider.fetchSuggestions(query, this);
        }
    }

    /**
     * 取消搜索建议
     */
    public void cancelSuggestionRequests() {
        // what=0 is the only message type this handler is sent.
        messageHandler.removeMessages(0);
        suggestionProvider.cancel();
    }

    private void setupListeners() {
        clearButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        inputHelper.setOnClickListener(this::onInputHelperClick);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                if (query.length() == 0) {
                    goButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    cancelSuggestionRequests();
                    loadSearchHistory();
                } else {
                    goButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);

                    // Checked only after the button states are updated, so setSearchUrl's text
                    // still toggles the buttons but skips the one suggestion fetch for the URL it
                    // shows.
                    if(ignoreNextTextChange) {
                        ignoreNextTextChange = false;
                        return;
                    }

                    messageHandler.removeMessages(0);
                    Message message = messageHandler.obtainMessage(0, query);
                    messageHandler.sendMessageDelayed(message, 500);
                }
            }
        });
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setOnLongClickListener(this::onEditTextLongClick);
    }

    /**
     * Skips work when no engine is stored or its icon is already shown; an unknown name leaves
     * both the icon and currentEngineName unchanged.
     */
    private void updateSearchEngineIcon() {
        String engineName = preferences.getSearchEngineName();
        if (engineName == null || engineName.equals(currentEngineName)) {
            return;
        }
        SearchEngine searchEngine = ThemeManager.getInstance().getSearchEngineList().findEngine(engineName);
        if (searchEngine != null) {
            setSearchEngineIcon(searchEngine.getSearchIcon());
            currentEngineName = searchEngine.getName();
        }
    }

    /**
     * Each history keyword becomes an item with a null URL and type 3; a null keyword on the
     * adapter shows the list without a query, and the footer offers clearing.
     */
    private void loadSearchHistory() {
        ArrayList<SearchHistory> histories = ThemeManager.getInstance().getSearchHistoryStore().getSearchHistory();
        if (histories == null || histories.isEmpty()) {
            suggestionAdapter.setNewData(null);
            suggestionAdapter.removeAllFooterView();
        } else {
            ArrayList<SuggestionItem> list = new ArrayList<>(histories.size());
            for (SearchHistory history : histories) {
                list.add(new SuggestionItem(history.getKeyword(), null, 3));
            }

            suggestionAdapter.setKeyword(null);
            suggestionAdapter.setNewData(list);
            suggestionAdapter.setFooterView(clearHistoryFooter);
        }
    }

    /**
     * Does nothing when no engines are configured. Showing a popup that is already visible
     * dismisses it first, which also queues the keyboard to reappear through its dismiss listener.
     */
    private void showSearchEngineChooser() {
        SearchEngineList searchEngineList = ThemeManager.getInstance().getSearchEngineList();
        List<SearchEngine> searchEngines = searchEngineList.getEngines();
        if (searchEngines == null || searchEngines.isEmpty()) {
            return;
        }

        String engineName = preferences.getSearchEngineName();

        SearchEngineSimpleChooseView chooseView = new SearchEngineSimpleChooseView(context);
        chooseView.applyTheme(nightMode, nightMode ? nightTextColor : defaultTextColor);
        chooseView.setEngines(searchEngines, engineName);
        chooseView.setOnChooseListener((name) -> onEngineChosen(searchEngineList, name));

        try {
            if (engineChooserPopup != null && engineChooserPopup.isShowing()) {
                engineChooserPopup.dismiss();
                engineChooserPopup = null;
            }

            if(engineChooserPopup == null || !engineChooserPopup.isShowing()) {
                // Width is half the screen. Height is one item height per engine plus 20 dp,
                // capped at the screen height: with 48 px items, 5 engines and 20 dp equal to 60
                // px, the height is 300 px.
                int popupWidth = DensityUtils.getScreenWidth(context) / 2;
                int height = (int) context.getResources().getDimension(R.dimen.simple_search_engine_item_height);
                height = (height * searchEngines.size()) + DensityUtils.dpToPx(context, 20);
                int popupHeight = Math.min(height, DensityUtils.getScreenHeight(context));

                engineChooserPopup = new PopupWindow(chooseView, popupWidth, popupHeight);
                engineChooserPopup.setBackgroundDrawable(ColorUtils.getDrawable(context, R.mipmap.edge_menu_bg));
                engineChooserPopup.setAnimationStyle(R.style.search_engin_animation_sytle);
                engineChooserPopup.setOutsideTouchable(true);
                engineChooserPopup.setFocusable(true);
                engineChooserPopup.setOnDismissListener(this::showKeyboardDelayed);
                engineChooserPopup.showAsDropDown(searchIcon);

                // The keyboard is hidden after the popup is shown, so it does not cover the list;
                // dismissing the popup restores it.
                hideKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goButton) {
            String text = editText.getEditableText().toString().trim();
            submitSearch(text);
        } else if (v == cancelButton) {
            hideKeyboard();

            if (callback != null) {
                callback.onCancel();
            }
        } else if (v == clearButton) {
            // Clearing the field runs afterTextChanged's empty branch, which switches the list
            // back to history.
            editText.getEditableText().clear();
        } else if(v == searchIcon) {
            showSearchEngineChooser();
        }
    }

    public void setCallback(SearchInputCallback callback) {
        this.callback = callback;
    }

    public void setInputHelperVisible(boolean visible) {
        inputHelper.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes backgrounds only; text colours keep their earlier values, but popups and dialogs
     * opened later read the updated nightMode.
     */
    public void setNightMode(boolean nightModeOpen) {
        nightMode = nightModeOpen;
        if (nightModeOpen) {
            topbarLayout.setBackgroundResource(R.drawable.toolbar_bg_night);
            inputLayout.setBackgroundResource(R.drawable.bg_urlbar_shape_night);
            setBackgroundResource(R.color.content_bg_night);
        } else {
            topbarLayout.setBackgroundResource(R.drawable.toolbar_bg);
            inputLayout.setBackgroundResource(R.drawable.bg_urlbar_shape);
            setBackgroundResource(R.color.content_bg);
        }
    }

    /**
     * An empty URL clears the field and hides the clear button. A non-empty URL is shown in
     * display form and selected, with ignoreNextTextChange set so that showing it fetches no
     * suggestions. Either way the field takes focus, the keyboard is requested and the engine icon
     * is refreshed.
     */
    public void setSearchUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            editText.setText(null);
            clearButton.setVisibility(View.GONE);
        } else {
            String url = UrlUtils.toDisplayUrl(urlString);
            ignoreNextTextChange = true;
            editText.setText(url);
            editText.selectAll();
        }

        editText.requestFocus();
        showKeyboard();
        updateSearchEngineIcon();
    }

    /**
     * onSearch receives the trimmed field text, a suggestion's URL or text, or the raw clipboard
     * text; onCancel is called only from the cancel button.
     */
    public interface SearchInputCallback {
        void onSearch(String query);

        void onCancel();
    }
}
