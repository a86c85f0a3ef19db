/*
 * Holds the current tab's content view inside a RelativeLayout and keeps it in step with a tab
 * model and a fullscreen manager. attachTabManager must run first: it reads the margin offsets,
 * registers a model observer and runs the first syncTab. syncTab runs again whenever the current
 * tab changes or the observed tab reports an update. setTab moves the tab observer to the new tab
 * and swaps the attached child view. The fullscreen listener callbacks rewrite that view's
 * margins, and touch events go to the fullscreen manager before the layout gets them.
 */
package com.vs.browser.ui.compositor;

import base.core.browser.model.tabs.tabmodel.TabModelObserver;
import base.core.browser.model.tabs.tabmodel.TabModel;
import base.core.browser.model.tabs.tab.EmptyTabObserver;
import base.core.browser.model.tabs.tab.Tab;
import base.core.browser.model.tabs.tab.TabObserver;
import base.core.browser.ui.fullscreen.FullscreenManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class CompositorViewHolder extends RelativeLayout implements FullscreenManager.Listener {
    /**
     * The view currently added as a child by setViewAttached, or null when no tab with a view has
     * been set.
     */
    public View attachedView = null;
    public int bottomMarginOffset;
    public final Context context;
    public Tab currentTab = null;
    public FullscreenManager fullscreenManager = null;
    public TabModel tabManager;
    public TabObserver tabListener;
    public int topMarginOffset;

    /**
     * Static entry point that the anonymous observers use to rerun syncTab on this holder.
     */
    public static void updateTab(CompositorViewHolder cvh) {
        cvh.syncTab();
    }

    private void setTab(Tab tab) {

        // A null tab is ignored, so the previous tab, its observer and its view all stay in place.
        if (tab == null) {
            return;
        }

        // The observer moves only when the tab object changes, so resyncing the same tab (as
        // onTabUpdated does) keeps exactly one registration.
        if (currentTab != tab) {

            if (currentTab != null) {
                currentTab.removeObserver(tabListener);
            }

            tab.addObserver(tabListener);
        }

        currentTab = tab;

        View view = tab.getView();

        // An unchanged view skips the detach and reattach; a null view falls through, which
        // detaches the old view and leaves attachedView null.
        if (view != null && attachedView == view) {
            return;
        }

        // The old view has to be detached before the field is overwritten, because setViewAttached
        // works on attachedView.
        setViewAttached(false);

        attachedView = view;

        setViewAttached(true);
    }

    @Override
    public void onOffsetChanged(int offset) {

        if (attachedView != null) {

            MarginLayoutParams params = (MarginLayoutParams) attachedView
                    .getLayoutParams();
            // The same offset is added to both base margins; for example, a top base of 56 px with
            // offset -20 gives a top margin of 36 px.
            params.topMargin = topMarginOffset + offset;
            params.bottomMargin = bottomMarginOffset + offset;
            attachedView.setLayoutParams(params);
        }
    }

    @Override
    public void onMarginsChanged(int offset, int topMargin,
            int bottomMargin) {

        if (attachedView != null) {

            MarginLayoutParams params = (MarginLayoutParams) attachedView
                    .getLayoutParams();
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;

            attachedView.setLayoutParams(params);

            // A nonzero top margin clears any vertical translation, so the margin alone places the
            // view.
            if (topMargin != 0) {
                attachedView.setTranslationY(0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // If the manager claims the gesture, returning true sends the rest of it to onTouchEvent
        // below.
        if (fullscreenManager != null
                && fullscreenManager.onInterceptTouchEvent(event)) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When a manager is set, its result is returned and the layout's own handling is never
        // reached.
        if (fullscreenManager != null) {
            return fullscreenManager.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Both ids are dimension resources that are read as pixel sizes. Each call adds a new model
     * observer.
     */
    public void attachTabManager(TabModel tabManager, int topOffsetResId,
            int bottomOffsetResId) {

        topMarginOffset = context.getResources().getDimensionPixelSize(
                topOffsetResId);
        bottomMarginOffset = context.getResources().getDimensionPixelSize(
                bottomOffsetResId);
        this.tabManager = tabManager;

        tabManager.addObserver(new TabModelObserver() {
            @Override
            public void onCurrentTabChanged() {
                CompositorViewHolder.updateTab(CompositorViewHolder.this);
            }

            @Override
            public void onTabClosed(Tab tab) {
            }
        });

        syncTab();
    }

    public void resetFullscreen() {
        // Needs setFullscreenManager to have been called. The listener is cleared but the field
        // stays set, so touch events are still forwarded.
        fullscreenManager.setListener(null);
    }

    public void setAttachViewHeight(int attachViewHeight) {

        // Only the height is changed; without an attached view nothing happens.
        if (attachedView != null) {

            ViewGroup.LayoutParams params = attachedView.getLayoutParams();
            params.height = attachViewHeight;
            attachedView.setLayoutParams(params);
        }
    }

    public void setFullscreenManager(FullscreenManager fullscreenManager) {
        this.fullscreenManager = fullscreenManager;
        fullscreenManager.setListener(this);
    }

    public final void syncTab() {
        // tabManager is set only by attachTabManager, so this must not run before it.
        Tab currentTab = tabManager.getCurrentTab();

        setTab(currentTab);

        if (currentTab != null && fullscreenManager != null) {

            // Native pages and a disabled fullscreen setting both exit fullscreen. On every sync
            // the offsets are then reset and the manager is given the tab.
            if (currentTab.isNativePage()
                    || !fullscreenManager.isFullscreenEnabled()) {
                fullscreenManager.exitFullscreen();
            } else {
                fullscreenManager.enterFullscreen();
            }

            fullscreenManager.resetOffsets();
            fullscreenManager.setTab(currentTab);
        }
    }

    // Adds the tab's view as the bottom-most child, or removes it (hiding the keyboard first).
    public final void setViewAttached(boolean attached) {
        if (attachedView == null) {
            return;
        }

        if (attached) {
            if (attachedView.getParent() != this) {

                // A view can have only one parent, so it is taken from any other ViewGroup before
                // addView.
                if (attachedView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) attachedView.getParent())
                            .removeView(attachedView);
                }

                RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(attachedView, 0, layoutParams);
            }
        } else {
            if (attachedView.getParent() == this) {
                setFocusable(true);
                setFocusableInTouchMode(true);

                // hasFocus is also true when focus is inside the outgoing view, so the keyboard is
                // hidden before that view leaves.
                if (hasFocus()) {

                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(this)) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0, null);
                    }
                }

                removeView(attachedView);
            }
        }
    }

    public CompositorViewHolder(Context context) {
        this(context, null);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositorViewHolder(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // The observer is created here so it exists before any setTab; any update from the
        // observed tab triggers a full resync.
        this.tabListener = new EmptyTabObserver() {
            @Override
            public void onTabUpdated(Tab tab) {
                CompositorViewHolder.updateTab(CompositorViewHolder.this);
            }
        };
    }
}
