/*
 * Edit screen for one home-grid website. It receives the id, title, URL, background color and icon
 * URL as intent extras and fills the edit fields with them. On confirm it validates the fields,
 * stores them through the data repository, posts event 514 and closes. The color field opens a
 * color picker rather than taking typed text, and the chosen color is written back as eight-digit
 * hex. onCreate finds the views first because the listeners, the intent loading and the theming
 * all use those fields. The theme is then applied as night, stock light or a custom theme.
 */
package com.calnevia.browser.ui.homeview.website;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import theme.ThemeManager;

import validator.ColorValidator;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import event.EventMessage;
import event.EventBus;

import util.UrlUtils;
import utils.StatusBarUtils;

public class WebsiteEditActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Holds -1 when the intent has no "id" extra.
     */
    public long websiteId;
    public String title, url, bgColor, iconUrl;

    public View rootLayout, toolbar;
    public TextView titleView;
    public TextView doneView;
    public AppCompatEditText nameEdit, urlEdit;
    public TextView colorHintView;
    public TextView colorText;

    public boolean nightMode;

    /**
     * The extra keys here must match the ones read in loadIntentData. Any exception from
     * startActivity is caught and printed, so a failed launch is silent to the caller.
     */
    public static void start(Context context, long id, String title, String url, String bgColor, String iconUrl) {
        try {
            Intent starter = new Intent(context, WebsiteEditActivity.class);
            starter.putExtra("id", id);
            starter.putExtra("title", title);
            starter.putExtra("url", url);
            starter.putExtra("bgColor", bgColor);
            starter.putExtra("iconUrl", iconUrl);
            context.startActivity(starter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
        loadIntentData(getIntent());
        // Night mode is read after the views exist, because applyTheme styles them.
        nightMode = ThemeManager.getInstance().getSettings().isNightMode();
        applyTheme(nightMode);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_edit_website;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // The toolbar title doubles as the back button.
        if (view == titleView) {
            finish();
        } else if (view == doneView) {
            // Fields are trimmed before checks, so a title of only spaces counts as empty and
            // stops the save with an error.
            String title = nameEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                nameEdit.setError(applicationContext.getString(StringRes.hint_bookmark_title_empty));
                return;
            }
            String url = urlEdit.getEditableText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                urlEdit.setError(applicationContext.getString(StringRes.hint_bookmark_url_empty));
                return;
            } else if (!UrlUtils.isValidUrl(url)) {
                urlEdit.setError(applicationContext.getString(StringRes.hint_invalid_url));
                return;
            }
            // The color is only read and validated while its field is shown; otherwise an empty
            // string is stored.
            String color = "";
            if (this.colorText.isShown()) {
                color = WebsiteEditActivity.this.colorText.getText().toString().trim();
                if (!ColorValidator.isValidColor(color)) {
                    WebsiteEditActivity.this.colorText.setError(applicationContext.getString(StringRes.hint_invalid_color));
                    return;
                }
            }
            ThemeManager.getInstance().getDataRepository().updateWebsiteInfo(websiteId, title, url, color);
            EventBus.getDefault().post(new EventMessage(514, null));
            WebsiteEditActivity.this.finish();
        }
    }

    private void setListeners() {
        titleView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        // Tapping the color field opens the picker, which is the only way it gets a new value
        // here.
        colorText.setOnClickListener(this::onColorViewClick);
    }

    private void onColorViewClick(View view) {
        showColorPicker();
    }

    private void loadIntentData(Intent intent) {
        // Missing extras give -1 and null strings; setting null text on a TextView shows it empty.
        websiteId = intent.getLongExtra("id", -1);
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        bgColor = intent.getStringExtra("bgColor");
        iconUrl = intent.getStringExtra("iconUrl");
        nameEdit.setText(title);
        urlEdit.setText(url);
        colorText.setText(bgColor);
    }

    private void initViews() {
        rootLayout = findViewById(IdRes.root_layout);
        toolbar = findViewById(IdRes.toolbar);
        titleView = findViewById(IdRes.title);
        doneView = findViewById(IdRes.done);
        doneView.setVisibility(View.VISIBLE);
        titleView.setText(StringRes.edit);
        doneView.setText(StringRes.confirm);
        nameEdit = findViewById(IdRes.edittext_name);
        urlEdit = findViewById(IdRes.edittext_url);
        colorHintView = findViewById(IdRes.edit_color_hint);
        // The label text gets a colon appended, e.g. "Color" becomes "Color:".
        colorHintView.setText(getString(StringRes.bookmark_hint_color) + ":");
        colorText = findViewById(IdRes.edittext_color);
    }

    private void applyTheme(boolean nightMode) {
        // The status bar is set once from the flag, then set again inside each branch below.
        StatusBarUtils.setStatusBarNightMode(this, nightMode);
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            rootLayout.setBackgroundResource(ColorRes.content_bg_night);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            colorText.setBackgroundResource(DrawableRes.bg_editbox_shape_night);
            titleView.setTextColor(defaultTextColorNight);
            doneView.setTextColor(defaultTextColorNight);
            nameEdit.setTextColor(defaultTextColorNight);
            urlEdit.setTextColor(defaultTextColorNight);
            colorText.setTextColor(defaultTextColorNight);
            colorHintView.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeDao().getCurrentTheme();
            // A null, default or user-added theme falls back to the stock light resources. Any
            // other theme supplies its own status bar color, toolbar color and background
            // drawable.
            if (themeInfo == null || themeInfo.isDefault() || themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarNightMode(this, false);
                rootLayout.setBackgroundResource(ColorRes.content_bg);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape);
                urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape);
                colorText.setBackgroundResource(DrawableRes.bg_editbox_shape);
            } else {
                StatusBarUtils.setStatusBarColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                nameEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
                urlEdit.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
                colorText.setBackgroundResource(DrawableRes.bg_editbox_shape_theme);
            }
        }
    }

    public final void showColorPicker() {
        // White is used when the field is empty or unparsable. Color.parseColor throws on a string
        // such as "abc", and that exception is swallowed.
        int color = Color.WHITE;
        try {
            color = Color.parseColor(colorText.getText().toString().trim());
        } catch (Exception e) {
            //ignore
        }
        try {
            // The custom dialog type with an alpha slider lets the user set transparency, which
            // the eight-digit hex output keeps. Dialog id 123 is handed back to the listener
            // callbacks.
            com.jaredrummler.android.colorpicker.ColorPickerDialog dialog = com.jaredrummler.android.colorpicker.ColorPickerDialog.newBuilder()
                    .setColor(color)
                    .setDialogTitle(StringRes.bookmark_hint_color)
                    .setDialogType(com.jaredrummler.android.colorpicker.ColorPickerDialog.TYPE_CUSTOM)
                    .setShowAlphaSlider(true)
                    .setDialogId(123)
                    .setAllowPresets(true)
                    .create();
            dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, int color) {
                    try {
                        // Int color to hex text. %08X pads to eight digits, so the alpha is
                        // always kept: 0xFF336699 becomes "#FF336699".
                        String c = String.format("#%08X", color);
                        colorText.setText(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });

            dialog.show(getSupportFragmentManager(), "color-picker-dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
