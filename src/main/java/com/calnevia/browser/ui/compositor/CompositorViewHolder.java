/*
 * Hosts the selected tab's content view as the bottom child of this layout and keeps it in step
 * with the tab selector and the fullscreen manager. init converts the margin resources and
 * registers a selector observer, then calls updateContent, so init must come before any refresh.
 * Changes to tab models, and content changes of the watched tab, both lead back to updateContent
 * through requestRefresh. That method re-runs setTab, which moves the single tab observer and
 * swaps the attached view. As the fullscreen listener, this holder moves the attached view's
 * margins, and it hands touch events to the manager first.
 */
package com.calnevia.browser.ui.compositor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.calnevia.browser.core.impl.tabmodel.TabModelSelector;

import tab.BrowserTab;
import tab.TabObserver;
import tab.TabObserverAdapter;

import selector.EmptyTabModelSelectorObserver;

import fullscreen.FullscreenManager;

public class CompositorViewHolder extends RelativeLayout implements FullscreenManager.FullscreenListener {
    public final Context context;
    public BrowserTab currentTab;
    public View attachView;
    public int baseTopMargin;
    public int baseBottomMargin;
    public TabModelSelector tabModelSelector;
    public FullscreenManager fullscreenManager;
    /**
     * Registered on the current tab only; setTab moves it when the tab changes.
     */
    public TabObserver tabObserver;

    public CompositorViewHolder(Context context) {
        this(context, null);
    }
    public CompositorViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.tabObserver = new TabObserverAdapter() {
            @Override
            public void onContentChanged(BrowserTab tab) {
                // A content change can replace the tab's view, so the whole attach step runs
                // again.
                requestRefresh(CompositorViewHolder.this);
            }
        };
    }

    public static void requestRefresh(CompositorViewHolder holder) {
        holder.updateContent();
    }

    private void setTab(BrowserTab newTab) {
        // A null tab changes nothing: the old tab keeps its observer and its view stays attached.
        if (newTab != null) {
            if (currentTab != null && currentTab != newTab) {
                currentTab.removeObserver(tabObserver);
            }
            // Adding only on a real change keeps the same observer from being registered twice on
            // one tab.
            if (currentTab != newTab) {
                newTab.addObserver(tabObserver);
            }
            currentTab = newTab;
            View contentView = newTab.getView();
            // If the same view is already attached, detaching and re-adding is skipped. A null
            // content view leaves attachView null, so the attach call below returns at once.
            if (contentView != null && this.attachView == contentView) {
                return;
            }
            setViewAttached(false);
            attachView = contentView;
            setViewAttached(true);
        }
    }
    @Override
    public void applyMarginOffset(int offset) {
        if (this.attachView != null) {
            MarginLayoutParams params = (MarginLayoutParams) attachView.getLayoutParams();
            params.topMargin = baseTopMargin + offset;
            params.bottomMargin = baseBottomMargin + offset;
            attachView.setLayoutParams(params);
        }
    }
    @Override
    public void setAttachMargins(int bottomControlsMinHeightOffset, int topContentOffset, int bottomContentOffset) {
        if (attachView != null) {
            // These absolute values replace the base-plus-offset margins set by applyMarginOffset.
            MarginLayoutParams params = (MarginLayoutParams) attachView.getLayoutParams();
            params.topMargin = topContentOffset;
            params.bottomMargin = bottomContentOffset;
            attachView.setLayoutParams(params);
            if (topContentOffset != 0) {
                // A non-zero top offset clears any translation so the view does not move twice.
                attachView.setTranslationY(0);
            }
        }
    }

    /**
     * The margin arguments are dimension resource ids, resolved here to pixels. Tab selection is
     * ignored; only model changes refresh. The first updateContent runs right away.
     */
    public void init(TabModelSelector tabModelSelector, int baseTopMargin, int baseBottomMargin ) {
        this.baseTopMargin = context.getResources().getDimensionPixelSize(baseTopMargin);
        this.baseBottomMargin = context.getResources().getDimensionPixelSize(baseBottomMargin);
        this.tabModelSelector = tabModelSelector;
        this.tabModelSelector.addObserver(new EmptyTabModelSelectorObserver() {
            @Override
            public void onTabSelected(BrowserTab tab) {    }
            @Override
            public void onTabModelChanged() {
                requestRefresh(CompositorViewHolder.this);
            }
        });
        updateContent();
    }

    public void detachFullscreenManager() {
        // Requires setFullscreenManager to have been called first.
        fullscreenManager.setListener(null);
    }

    public final void updateContent() {
        BrowserTab currentTab = tabModelSelector.getCurrentTab();
        setTab(currentTab);
        if (currentTab != null && fullscreenManager != null) {
            // Native pages, or a disabled fullscreen mode, keep the controls shown; otherwise they
            // are hidden. The resize and the tab notice then run after either choice. All of this
            // is skipped without a tab or a manager.
            if(currentTab.isNativePage() || !fullscreenManager.isFullscreenEnabled() ) {
                    fullscreenManager.showControls();
            } else {
                    fullscreenManager.hideControls();
            }
            fullscreenManager.updateContentViewSize();
            fullscreenManager.onTabChanged(currentTab);
        }
    }
    public final void setViewAttached(boolean attach) {
        if (attachView == null) return;
        if (attach) {
            // An Android view can have only one parent, so it is taken from any other ViewGroup
            // first. Index 0 puts it beneath the other children.
            if (attachView.getParent() != this) {
                ViewParent parent = attachView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) attachView.getParent()).removeView(attachView);
                }
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(attachView, 0, params);
            }
        } else {
            if (attachView.getParent() == this) {
                // Before removal the holder becomes focusable. If focus is within it and the IME
                // is active for it, the soft keyboard is hidden.
                setFocusable(true);
                setFocusableInTouchMode(true);
                if (hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(this)) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0, null);
                    }
                }
                removeView(attachView);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The manager gets first claim on a gesture; when it returns true, child views stop
        // getting the events.
        if (fullscreenManager != null && fullscreenManager.onInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (fullscreenManager != null) {
            // With a manager present, its result is returned as is and the base handling is
            // skipped.
            return fullscreenManager.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public void setAttachViewHeight(int height) {
        if (attachView != null) {
            ViewGroup.LayoutParams param = attachView.getLayoutParams();
            param.height = height;
            attachView.setLayoutParams(param);
        }
    }
    public void setFullscreenManager(FullscreenManager fullscreenManager) {
        this.fullscreenManager = fullscreenManager;
        // Registers this holder so margin callbacks reach the attached view.
        fullscreenManager.setListener(this);
    }
}
