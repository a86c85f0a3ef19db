/*
 * Shows a two-step instruction screen for setting the app as the default browser. onCreate fills
 * two numbered lines from string resources, each ending with a quoted name, and registers a layout
 * listener that widens the root layout once. The setup button only closes the screen.
 */
package com.calnevia.browser.settings.defaultbrowser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.commonview.base.BaseActivity;

import util.DensityUtils;

import pure.lite.browser.R;

public class DefaultBrowserActivity extends BaseActivity {
    public LinearLayout rootLayout;
    public TextView pureBrowserText,alwaysText;
    public Button startSetupButton;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default_browser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = findViewById(R.id.root_layout);

        alwaysText = findViewById(R.id.choose_always);
        pureBrowserText = findViewById(R.id.choose_pure_browser);
        startSetupButton = findViewById(R.id.btn_start_setup);

        // One builder serves both lines: the first reads "1.", the choose text, a space and the
        // app name in double quotes.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("1.").append(getString(R.string.setting_set_default_browser_choose)).append(" \"")
                .append(getString(R.string.app_name)).append('"');

        pureBrowserText.setText(stringBuilder.toString());
        // Clearing the builder here is what keeps step 1's text out of the second line.
        stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append("2.").append(getString(R.string.setting_set_default_browser_click)).append(" \"").append(getString(R.string.setting_set_default_browser_always)).append('"');
        alwaysText.setText(stringBuilder.toString());

        // The listener is kept in a field because adjustRootWidth must pass this same instance to
        // removeOnGlobalLayoutListener to unregister it.
        layoutListener= this::adjustRootWidth;
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        startSetupButton.setOnClickListener(this::onSetupClick);

    }

    /**
     * Only finishes the activity, returning to the caller.
     */
    public final void onSetupClick(View v){
        finish();
    }

    // Runs once after the first layout pass and stretches the root to the screen width
    public final void adjustRootWidth(){
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        int width = DensityUtils.getScreenWidth(applicationContext);
        rootLayout.setMinimumWidth(width);

    }
}
