package fullscreen;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.calnevia.browser.core.impl.tabmodel.TabModel;

import preferences.AppPreferences;
import tab.BrowserTab;

/**
 * Slides the toolbar up and the bottombar down while a web page is scrolled down, and back while
 * it is scrolled up, when the auto-hide setting is on. The content view follows through the
 * listener's margins.
 */
public class FullscreenManager {

    /** Moves the content view's margins with the controls. */
    public interface FullscreenListener {
        /** offset is 0 with the controls shown and down to minus the toolbar height when hidden. */
        void applyMarginOffset(int offset);

        void setAttachMargins(int bottomControlsMinHeightOffset, int topContentOffset, int bottomContentOffset);
    }

    private final Activity activity;
    private final TabModel tabModel;
    private final View toolbarContainer;
    private final View bottombar;
    private final int toolbarHeightRes;
    private final int bottombarHeightRes;
    private final AppPreferences preferences;
    private int toolbarHeight;
    private int bottombarHeight;
    private int offset;
    private float lastY;
    private BrowserTab currentTab;
    private FullscreenListener listener;

    public FullscreenManager(Activity activity, TabModel tabModel, View toolbarContainer, int toolbarHeightRes,
                             View bottombar, int bottombarHeightRes) {
        this.activity = activity;
        this.tabModel = tabModel;
        this.toolbarContainer = toolbarContainer;
        this.toolbarHeightRes = toolbarHeightRes;
        this.bottombar = bottombar;
        this.bottombarHeightRes = bottombarHeightRes;
        this.preferences = new AppPreferences(activity);
        readHeights();
        this.currentTab = tabModel.getCurrentTab();
    }

    public void setListener(FullscreenListener listener) {
        this.listener = listener;
    }

    public boolean isFullscreenEnabled() {
        return preferences.isFullscreenEnabled();
    }

    public void showControls() {
        setOffset(0);
    }

    public void hideControls() {
        setOffset(-toolbarHeight);
    }

    public void updateContentViewSize() {
        if (listener != null) {
            listener.setAttachMargins(0, toolbarHeight + offset, Math.max(bottombarHeight + offset, 0));
        }
    }

    public void onTabChanged(BrowserTab tab) {
        currentTab = tab;
    }

    /** Shows the controls again unless the tab is a web page and auto-hide is on. */
    public void setCurrentTab(BrowserTab tab) {
        currentTab = tab;
        if (!canHide()) {
            showControls();
        }
        updateContentViewSize();
    }

    public void updateLayout() {
        readHeights();
        setOffset(Math.max(offset, -toolbarHeight));
        updateContentViewSize();
    }

    public void onConfigurationChanged() {
        updateLayout();
    }

    /** Follows vertical drags over the content; the touches still go on to the page. */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canHide()) {
            float dy = event.getY() - lastY;
            lastY = event.getY();
            int next = Math.max(-toolbarHeight, Math.min(0, offset + Math.round(dy)));
            if (next != offset) {
                setOffset(next);
            }
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    private boolean canHide() {
        if (currentTab == null) {
            currentTab = tabModel.getCurrentTab();
        }
        return currentTab != null && !currentTab.isNativePage() && isFullscreenEnabled();
    }

    private void setOffset(int offset) {
        this.offset = offset;
        toolbarContainer.setTranslationY(offset);
        bottombar.setTranslationY(Math.min(-offset, bottombarHeight));
        if (listener != null) {
            listener.applyMarginOffset(offset);
        }
    }

    private void readHeights() {
        toolbarHeight = activity.getResources().getDimensionPixelSize(toolbarHeightRes);
        bottombarHeight = activity.getResources().getDimensionPixelSize(bottombarHeightRes);
    }
}
