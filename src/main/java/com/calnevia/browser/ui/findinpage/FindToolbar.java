/*
 * Find-in-page bar: each edit of the query runs findAll on the watched tab, and results come back
 * through findResultListener to set the status text, its color and its spoken description. show
 * starts a session by registering observers on the selector, on every tab model and on the current
 * tab, and by setting the result listener; close undoes each of these. A title change, a load
 * start, a content change, a tab selection or a model switch all call hide, which ends the
 * session. isFindActive guards against registering twice. The layout must be inflated and
 * setTabModelSelector called before show.
 */
package com.calnevia.browser.ui.findinpage;

import compat.ColorUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.core.impl.tabmodel.EmptyTabModelObserver;
import com.calnevia.browser.core.impl.tabmodel.TabModelObserver;
import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;
import com.calnevia.browser.core.impl.tabmodel.TabModel;
import com.calnevia.commonview.tintview.TintedImageButton;

import tab.BrowserTab;
import tab.TabObserverAdapter;
import tab.TabObserver;

import selector.EmptyTabModelSelectorObserver;
import selector.TabModelSelectorObserver;

import observer.FindToolbarObserver;

import util.KeyboardUtils;

import web.FindResultListener;

import pure.lite.browser.R;

public class FindToolbar extends LinearLayout implements View.OnClickListener {

    public TextView statusView;
    public FindQuery queryEdit;
    public TintedImageButton nextButton;
    public TintedImageButton prevButton;
    public TintedImageButton closeButton;
    public FindToolbarObserver observer;
    public TabModelSelector tabModelSelector;
    public BrowserTab currentTab;
    /**
     * True from the end of show's registration until close.
     */
    public boolean isFindActive = false;
    public Handler handler = new Handler();
    /**
     * Set when the keyboard was asked for before the window had focus; onWindowFocusChanged uses
     * it up.
     */
    public boolean pendingFocusRequest = false;
    public Resources resources;



    public FindToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
    }
    /**
     * Expects a 1-based ordinal, as findResultListener prepares it. Zero matches give the
     * no-results string instead.
     */
    public final String getAccessibleCountText(int activeMatchOrdinal, int numberOfMatches) {
        return numberOfMatches > 0
                ? resources.getString(R.string.accessible_find_in_page_count,
                activeMatchOrdinal, numberOfMatches)
                : resources.getString(R.string.accessible_find_in_page_no_results);
    }
    public void show() {
        // The bar becomes visible even when find is not possible, but no session starts in that
        // case.
        setVisibility(View.VISIBLE);
        if (!canFind()) {
            return;
        }
        // With a session already running, it only refocuses, so the observers are not added a
        // second time.
        if (isFindActive) {
            queryEdit.requestFocus();
            focusQueryField();
            return;
        }

        tabModelSelector.addObserver(tabModelObserver);
        for (TabModel tabModel : tabModelSelector.getModels()) {
            tabModel.addSelectionObserver(tabSelectionObserver);
        }
        // The tab is kept so close can unregister from the same tab after selection moves
        // elsewhere.
        currentTab = tabModelSelector.getCurrentTab();
        currentTab.addObserver(tabObserver);
        currentTab.setFindResultListener(findResultListener);

        updateStatus("", false);
        queryEdit.requestFocus();
        focusQueryField();
        isFindActive = true;
        applyTint(tabModelSelector.isIncognitoSelected());
        if (observer != null) {
            observer.onShow();
        }
    }
    public void hide() {
        // close alone leaves the bar visible; hide also removes it from view.
        close(true);
        setVisibility(View.GONE);
    }
    public void close(boolean clearText) {
        // Does nothing when no session is active. The observer hears onHide before the teardown.
        if (!isFindActive) {
            return;
        }
        if (observer != null) {
            observer.onHide();
        }
        tabModelSelector.removeObserver(tabModelObserver);
        for (TabModel tabModel : tabModelSelector.getModels()) {
            tabModel.removeSelectionObserver(tabSelectionObserver);
        }
        currentTab.removeObserver(tabObserver);
        currentTab.setFindResultListener(null);
        KeyboardUtils.hideKeyboard(queryEdit);
        if (queryEdit.getText().length() > 0) {
            // currentTab is cleared only after setText(""), so the text watcher still sees the
            // tab, resets the status and clears matches a second time.
            currentTab.clearFindMatches();
            queryEdit.setText("");
        }
        currentTab = null;
        isFindActive = false;
    }
    public int getStatusColor(boolean failed, boolean isIncognito) {
        int colorId = failed ? R.color.find_in_page_failed_results_status_color
                : R.color.find_in_page_results_status_color;
        return ColorUtils.getColor(getContext(), colorId);
    }
    /**
     * Does nothing when the query is empty or no session is active.
     */
    public void findNext(boolean forwards) {
        if (queryEdit.getText().toString().length() <= 0) return;
        if (currentTab == null) return;
        KeyboardUtils.hideKeyboard(queryEdit);
        currentTab.findNext(forwards);
    }
    public final void bindViews() {
        statusView = findViewById(R.id.find_status);
        queryEdit = findViewById(R.id.find_query);
        prevButton = findViewById(R.id.find_prev_button);
        nextButton = findViewById(R.id.find_next_button);
        closeButton = findViewById(R.id.close_find_button);
    }
    public final void updateStatus(String query, boolean failed ) {
        statusView.setText(query);
        // Drops any earlier spoken match count until the next result sets a new one.
        statusView.setContentDescription(null);
        boolean incognito = tabModelSelector != null && tabModelSelector.isIncognitoSelected();
        statusView.setTextColor(getStatusColor(failed, incognito));
    }
    public boolean canFind() {
        // Needs a non-null tabModelSelector; a native page or no tab means find is not offered.
        BrowserTab tab = tabModelSelector.getCurrentTab();
        return tab != null && !tab.isNativePage();
    }
    public final void focusQueryField() {
        // Showing the keyboard needs window focus, so the request is deferred until focus arrives.
        if (!queryEdit.hasWindowFocus()) {
            pendingFocusRequest = true;
            return;
        }
        KeyboardUtils.showKeyboard(queryEdit);
    }
    public void applyTint(boolean isIncognito) {
        int textColorId;
        // Incognito gets the incognito background, the light tint and white query text; otherwise
        // the bar is white with the dark tint.
        if (isIncognito) {
            setBackgroundResource(R.color.incognito_primary_color);
            ColorStateList tint = ColorUtils.getColorStateList(getContext(),
                    R.color.light_mode_tint);
            nextButton.setTint(tint);
            prevButton.setTint(tint);
            closeButton.setTint(tint);
            textColorId = R.color.find_in_page_query_white_color;
        } else {
            setBackgroundColor(Color.WHITE);
            ColorStateList tint = ColorUtils.getColorStateList(getContext(),
                    R.color.dark_mode_tint);
            nextButton.setTint(tint);
            prevButton.setTint(tint);
            closeButton.setTint(tint);
            textColorId = R.color.find_in_page_query_color;
        }
        queryEdit.setTextColor(ColorUtils.getColorStateList(getContext(), textColorId));
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        bindViews();
        // Prev and next stay disabled until the query has text.
        setPrevNextEnabled(false);
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        queryEdit.setFindToolbar(this);
        queryEdit.setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        // Selecting all on focus means typing replaces the previous query.
        queryEdit.setSelectAllOnFocus(true);
        queryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    queryEdit.getText().length();
                    KeyboardUtils.hideKeyboard(queryEdit);
                }
            }
        });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The buttons follow the text length even without a session, but searching needs a
                // watched tab. Each keystroke searches for the whole text again.
                setPrevNextEnabled(charSequence.length() > 0);
                if (getCurrentTab(FindToolbar.this) == null) return;
                if (charSequence.length() > 0) {
                    getCurrentTab(FindToolbar.this).findAll(charSequence.toString());
                } else {
                    setStatusText(FindToolbar.this, "", false);
                    getCurrentTab(FindToolbar.this).clearFindMatches();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (pendingFocusRequest) {
            pendingFocusRequest = false;
            // A zero delay still posts the request, so it runs after the current focus change is
            // handled. The accessibility events then announce the field.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestQueryFocus(FindToolbar.this);
                    queryEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    queryEdit.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }, 0);
        }
    }
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            hide();
        } else if (view == nextButton) {
            findNext(/* forwards= */  true);
        } else if (view == prevButton) {
            findNext(/* forwards= */ false);
        }
    }
    public static void requestQueryFocus(FindToolbar toolbar) {
        toolbar.focusQueryField();
    }

    public void setActionModeCallbackForTextEdit(ActionMode.Callback callback) {
        queryEdit.setCustomSelectionActionModeCallback(callback);
    }
    public void setObserver(FindToolbarObserver observer) {
        this.observer = observer;
    }
    public void setPrevNextEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
    }
    public void setTabModelSelector(TabModelSelector tabModelSelector) {
        this.tabModelSelector = tabModelSelector;
        applyTint(tabModelSelector != null && tabModelSelector.isIncognitoSelected());
    }
    /**
     * Any of these events on the watched tab ends the session.
     */
    public final TabObserver tabObserver = new TabObserverAdapter() {
        @Override
        public void onTitleChanged(BrowserTab tab, String oldTitle) {
            hide();
        }
        @Override
        public void onLoadingChanged(BrowserTab tab, boolean isLoading) {
            if (isLoading) hide();
        }
        @Override
        public void onContentChanged(BrowserTab tab) {
            hide();
        }
    };
    public final TabModelSelectorObserver tabModelObserver = new EmptyTabModelSelectorObserver() {
        @Override
        public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
            // The session ends first, then the tint follows the newly selected model.
            hide();
            applyTint(newModel.isIncognito());
        }
    };
    public final TabModelObserver tabSelectionObserver = new EmptyTabModelObserver() {
        @Override
        public void onTabSelected(BrowserTab tab, TabModel.TabSelectionType type, int index) {
            hide();
        }
    };

    public final FindResultListener findResultListener = new FindResultListener() {
        @Override
        public void onFindResultReceived( int activeMatchOrdinal, int numberOfMatches,
                 boolean isFinalUpdate) {
            // The ordinal arrives 0-based and becomes 1-based only when there are matches. For
            // example, ordinal 2 of 5 shows as 3 of 5, and a negative ordinal shows as 0. Zero
            // matches set the failure color.
            if (numberOfMatches > 0) {
                activeMatchOrdinal++;
            }
            setPrevNextEnabled(true);
            String statusString = resources.getString(R.string.find_in_page_count,
                    Math.max(activeMatchOrdinal, 0), numberOfMatches);
            boolean noResult = numberOfMatches == 0;
            setStatusText(FindToolbar.this, statusString, noResult);

            String countString = getAccessibleCountText(Math.max(activeMatchOrdinal, 0), numberOfMatches);
            statusView.setContentDescription(countString);
        }
    };
    /**
     * Static accessors used by the anonymous listeners to reach this toolbar's state.
     */
    public static void setStatusText(FindToolbar toolbar, String s, boolean failed) {
        toolbar.updateStatus(s, failed);
    }
    public static BrowserTab getCurrentTab(FindToolbar findToolbar) {
        return findToolbar.currentTab;
    }
    public static Resources getToolbarResources(FindToolbar toolbar) {
        return toolbar.resources;
    }
    public static String buildAccessibleCountText(FindToolbar toolbar, int activeMatchOrdinal, int numberOfMatches) {
        return toolbar.getAccessibleCountText(activeMatchOrdinal, numberOfMatches);
    }
}
