/*
 * Edits one home-grid shortcut. start packs the record's fields into an Intent. onCreate looks up
 * the views, wires the listeners, fills the fields from the Intent and applies night, theme or
 * default styling. The colour field opens a picker whose choice is written back as hex text.
 * Confirm validates the input, saves through the bookmark store, posts an app event and closes;
 * tapping the title closes without saving. findViews must run first in onCreate, because
 * readIntent and applyTheme use the views it assigns.
 */
package com.vs.browser.ui.homeview.website;

import OooO0OO.OooO0Oo.OooO00o.OooO00o.OooOOOO;
import OooO0OO.OooO0Oo.OooO00o.OooO00o.OooOo00;
import app.browser.common.event.AppEvent;
import app.browser.common.event.EventDispatcher;
import app.browser.common.util.StatusBarUtils;
import app.browser.common.util.UrlUtils;
import app.browser.core.data.DataManager;
import app.browser.core.data.color.ColorHelper;
import app.res.browser.generated.Colors;
import app.res.browser.generated.Drawables;
import app.res.browser.generated.Ids;
import app.res.browser.generated.Layouts;
import app.res.browser.generated.Strings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class WebsiteEditActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * These hold the values received in the Intent. websiteId is -1 when the "id" extra is
     * missing, and it is the key passed to updateWebsite on confirm.
     */
    public long websiteId;
    public String title;
    public String url;
    public String bgColor;

    public TextView titleView;
    public TextView doneButton;
    public AppCompatEditText nameEdit;
    public AppCompatEditText urlEdit;
    public TextView colorHintView;
    public TextView colorEdit;

    public View rootLayout;
    public View toolbar;
    public boolean nightMode;

    /**
     * Any exception from building or starting the Intent is printed and swallowed, so the caller
     * gets no signal if the screen failed to open. The extra keys must match those read in
     * readIntent.
     */
    public static void start(Context context, long id, String title, String url, String bgColor, String iconUrl) {
        try {
            Intent intent = new Intent(context, WebsiteEditActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("bgColor", bgColor);
            intent.putExtra("iconUrl", iconUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        bindListeners();
        Intent intent = getIntent();
        readIntent(intent);
        nightMode = DataManager.getInstance().getSettings().isNightMode();
        applyTheme(nightMode);
    }

    /**
     * Title and done clicks go to this activity's onClick; the colour field has its own handler,
     * which opens the picker.
     */
    public final void bindListeners() {
        titleView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        colorEdit.setOnClickListener(this::onColorClick);
    }

    /**
     * Only title, URL and colour are placed into the editable fields.
     */
    public final void readIntent(Intent intent) {
        websiteId = intent.getLongExtra("id", -1);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        bgColor = intent.getStringExtra("bgColor");
        intent.getStringExtra("iconUrl");
        nameEdit.setText(title);
        urlEdit.setText(url);
        colorEdit.setText(bgColor);
    }

    public final void findViews() {
        rootLayout = findViewById(Ids.root_layout);
        toolbar = findViewById(Ids.toolbar);
        titleView = findViewById(Ids.title);
        doneButton = findViewById(Ids.done);
        doneButton.setVisibility(View.VISIBLE);
        titleView.setText(Strings.edit);
        doneButton.setText(Strings.confirm);
        nameEdit = findViewById(Ids.edittext_name);
        urlEdit = findViewById(Ids.edittext_url);

        colorHintView = findViewById(Ids.edit_color_hint);
        // The hint label reuses the bookmark colour string with a colon appended.
        colorHintView.setText(getString(Strings.bookmark_hint_color) + ":");

        colorEdit = findViewById(Ids.edittext_color);
    }

    private void onColorClick(View v) {
        showColorPicker();
    }

    /**
     * The picker starts at the colour parsed from the field. If the text is empty or cannot be
     * parsed, color stays -1, which as an ARGB int is opaque white.
     */
    public final void showColorPicker() {
        int color = -1;
        try {
            color = Color.parseColor(colorEdit.getText().toString().trim());
        } catch (Exception ignored) {
        }
        // Any failure while building or showing the dialog is printed and ignored, leaving the
        // field unchanged.
        try {
            OooOOOO.OooOo00 builder = OooOOOO.o000o0oO();
            builder.OooO0Oo(color);
            builder.OooO0oO(Strings.bookmark_hint_color);
            builder.OooO0oo(0);
            builder.OooOO0(true);
            builder.OooO0o(123);
            builder.OooO0OO(true);
            OooOOOO dialog = builder.OooO00o();
            dialog.o000oo0O(new OooOo00() {
                @Override
                public void OooO0OO(int dialogId) {

                }

                @Override
                public void OooO0Oo(int dialogId, int selectedColor) {
                    try {
                        int c = selectedColor;
                        // "#%08X" pads to eight hex digits, so the alpha is always kept:
                        // 0xFF3366CC becomes "#FF3366CC", a form Color.parseColor accepts when the
                        // picker is reopened.
                        String rgb = String.format("#%08X", c);
                        TextView colorView = WebsiteEditActivity.this.colorEdit;
                        colorView.setText(rgb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.o000o00(Oooo0oO(), "color-picker-dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Night mode uses fixed night resources and also sets the text colours. Otherwise, a current
     * theme that is neither default nor user-added supplies the status bar colour, toolbar colour
     * and background drawable. Anything else falls back to the default resources, and text colours
     * are left as the layout set them.
     */
    public final void applyTheme(boolean night) {
        StatusBarUtils.setNightMode(WebsiteEditActivity.this, night);

        titleView.setActivated(night);
        if (night) {
            StatusBarUtils.setNightMode(WebsiteEditActivity.this, true);
            rootLayout.setBackgroundResource(Colors.content_bg_night);
            toolbar.setBackgroundResource(Drawables.toolbar_bg_night);
            nameEdit.setBackgroundResource(Drawables.bg_editbox_shape_night);
            urlEdit.setBackgroundResource(Drawables.bg_editbox_shape_night);
            colorEdit.setBackgroundResource(Drawables.bg_editbox_shape_night);
            titleView.setTextColor(nightTextColor);
            doneButton.setTextColor(nightTextColor);
            nameEdit.setTextColor(nightTextColor);
            urlEdit.setTextColor(nightTextColor);
            colorEdit.setTextColor(nightTextColor);
        } else {
            ThemeInfo info = DataManager.getInstance().getThemeManager().getCurrentTheme();
            if (info != null && !info.isDefault() && !info.getUserAdd()) {
                StatusBarUtils.setColor(WebsiteEditActivity.this, false, info.getStatusBarColor());
                toolbar.setBackgroundColor(info.getToolbarColor());
                rootLayout.setBackground(info.getThemeDrawable(appContext));
                nameEdit.setBackgroundResource(Drawables.bg_editbox_shape_theme);
                urlEdit.setBackgroundResource(Drawables.bg_editbox_shape_theme);
                colorEdit.setBackgroundResource(Drawables.bg_editbox_shape_theme);
            } else {
                StatusBarUtils.setNightMode(WebsiteEditActivity.this, false);
                rootLayout.setBackgroundResource(Colors.content_bg);
                toolbar.setBackgroundResource(Drawables.toolbar_bg);
                nameEdit.setBackgroundResource(Drawables.bg_editbox_shape);
                urlEdit.setBackgroundResource(Drawables.bg_editbox_shape);
                colorEdit.setBackgroundResource(Drawables.bg_editbox_shape);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return Layouts.activity_edit_website;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Validation stops at the first failing field, sets an error on it and keeps the screen open.
     * The checks run in order: empty title, empty URL, URL rejected by isValidUrl, then colour.
     * When the colour field isn't shown, newColor stays empty and is saved as such. Clicks from
     * views other than done and the title return early; only those two reach finish().
     */
    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            String newTitle = nameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(newTitle)) {
                nameEdit.setError(appContext.getString(Strings.hint_bookmark_title_empty));
                return;
            }
            String newUrl = urlEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(newUrl)) {
                urlEdit.setError(appContext.getString(Strings.hint_bookmark_url_empty));
                return;
            }
            if (!UrlUtils.isValidUrl(newUrl)) {
                urlEdit.setError(appContext.getString(Strings.hint_invalid_url));
                return;
            }
            String newColor = "";
            if (colorEdit.isShown()) {
                newColor = colorEdit.getText().toString().trim();
                if (!ColorHelper.isValidColor(newColor)) {
                    colorEdit.setError(appContext.getString(Strings.hint_invalid_color));
                    return;
                }
            }
            // The event is posted after the update, so anything reacting to it reads the saved
            // values.
            DataManager.getInstance()
                    .getBookmarkStore()
                    .updateWebsite(websiteId, newTitle, newUrl, newColor);
            EventDispatcher.getInstance().post(new AppEvent(514, null));
        } else if (v != titleView) {
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
