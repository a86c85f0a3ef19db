/*
 * Lists user agents through UserAgentView, reloading its adapter after each change, and keeps the
 * shared web settings in step with the list. The view reports a pick through onUserAgentChanged;
 * the add dialog stores a titled custom string; a long press on a row past the first four asks
 * before deleting it. RESULT_OK is set when a pick happens or the selected agent is deleted;
 * adding alone does not set it.
 */
package com.calnevia.browser.settings.useragent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.core.db.BookmarkDao;
import com.calnevia.browser.core.db.UserAgent;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * The user agent screen: picking a row makes the web views use that user agent, "add" stores a
 * custom one and a long press on a custom row deletes it. Any change returns RESULT_OK.
 */
public class UserAgentActivity extends BaseSwipeBackActivity implements UserAgentView.UserAgentChangeListener {
    public boolean nightMode;
    public IWebSettings webSettings;
    public UserAgentView userAgentView;

    public static void launch(Activity activity, boolean nightMode, int requestCode) {
        Intent intent = new Intent(activity, UserAgentActivity.class);
        intent.putExtra("nightMode", nightMode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does the same as launch: both start the screen for a result under the given request code.
     */
    public static void launchForResult(Activity activity, boolean nightMode, int requestCode) {
        launch(activity, nightMode, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_agent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        webSettings = AppComponent.getInstance().getWebSettings();
        TextView title = findViewById(R.id.title);
        title.setText(R.string.setting_user_agent);
        title.setOnClickListener(v -> finish());
        TextView add = findViewById(R.id.done);
        add.setOnClickListener(v -> showAddDialog());
        userAgentView = findViewById(R.id.user_agent_view);
        userAgentView.setListener(this);
        // Positions 0 to 3 short-circuit to false, so the press is not consumed and no dialog
        // opens; later rows return true from showDeleteDialog.
        userAgentView.adapter.setOnItemLongClickListener((adapter, view, position) -> position > 3 && showDeleteDialog(position));
        title.setActivated(nightMode);
        StatusBarUtils.setStatusBarNightMode(this, nightMode);
        if (nightMode) {
            findViewById(R.id.toolbar).setBackgroundResource(R.drawable.toolbar_bg_night);
            findViewById(R.id.root_layout).setBackgroundResource(R.color.content_bg_night);
            title.setTextColor(defaultTextColorNight);
            add.setTextColor(defaultTextColorNight);
        }
    }

    @Override
    public void onUserAgentChanged() {
        // Only for type 4 is the string taken from the stored rows: every row whose selected flag
        // is set writes its value, so with more than one selected the last in list order wins.
        if (webSettings.getUserAgentType() == 4) {
            for (UserAgent userAgent : BookmarkDao.getInstance().getUserAgents()) {
                if (userAgent.getSelected()) {
                    webSettings.setUserAgentString(userAgent.getUserAgent());
                }
            }
        }
        reload();
        setResult(RESULT_OK);
    }

    private void reload() {
        // Reads the list from the view again, so adds, deletes and a new selection show at once.
        userAgentView.adapter.setNewData(userAgentView.getUserAgents());
    }

    public final void showAddDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_user_agent, null);
        EditText titleText = view.findViewById(R.id.edittext_name);
        EditText valueText = view.findViewById(R.id.edittext_url);
        new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(R.string.setting_user_agent).customView(view, true)
                .positiveText(R.string.add).negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    String title = titleText.getText().toString().trim();
                    String value = valueText.getText().toString().trim();
                    // Both fields are trimmed first; if either is then empty the dialog closes
                    // without storing anything.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(value)) {
                        BookmarkDao.getInstance().addUserAgent(title, value);
                        reload();
                    }
                }).show();
    }

    public final boolean showDeleteDialog(int position) {
        // The row object is taken before the dialog opens, so the confirm button acts on it even
        // if the list is reloaded in between.
        UserAgent userAgent = userAgentView.adapter.getData().get(position);
        new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .content(getString(R.string.setting_ua_delete_message, userAgent.getTitle()))
                .positiveText(R.string.delete).negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    BookmarkDao.getInstance().deleteUserAgent(userAgent);
                    // Deleting the selected agent drops the web settings back to type 0 and marks
                    // the result as changed; deleting any other row leaves both alone.
                    if (userAgent.getSelected()) {
                        webSettings.setUserAgentType(0);
                        setResult(RESULT_OK);
                    }
                    reload();
                }).show();
        // Returning true consumes the long press whether or not the user confirms the delete.
        return true;
    }
}
