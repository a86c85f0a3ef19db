package com.calnevia.browser.settings.homepage;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.core.impl.settings.IWebSettings;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import component.AppComponent;

import theme.ThemeManager;

import event.EventMessage;
import event.EventBus;

import util.UrlUtils;
import utils.StatusBarUtils;
import utils.ViewTintUtils;

import pure.lite.browser.R;

public class HomePageSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Read from the intent in onCreate; it also picks the dark or light theme for both dialogs.
     */
    public boolean nightMode;
    public View rootLayout, toolbar;
    public LinearLayout cardView;
    public TextView title, logoTitle, mostVisitTitle, customHomepageTitle, customHomepageValue;
    public SwitchMaterial logoToggle, mostVisitToggle;

    public View logoLayout, mostVisitLayout, customHomepageLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_page_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nightMode = getIntent().getBooleanExtra("nightMode", false);

        initViews();
        // The update methods set switch states before bindClickListeners runs, so loading the
        // stored values posts no events.
        updateLogoSetting();
        updateMostVisitSetting();
        updateCustomHomepageValue();

        bindClickListeners();
        applyTheme(nightMode);
    }

    private void bindClickListeners() {
        title.setOnClickListener(this);
        logoLayout.setOnClickListener(this);
        // The switches report to onCheckedChanged, while the rows, the title and the homepage
        // entry report to onClick.
        logoToggle.setOnCheckedChangeListener(this);
        mostVisitLayout.setOnClickListener(this);
        mostVisitToggle.setOnCheckedChangeListener(this);
        customHomepageLayout.setOnClickListener(this);

    }

    public final void updateLogoSetting() {
        logoTitle.setText(R.string.setting_show_homepage_logo);
        logoToggle.setChecked(ThemeManager.getInstance().getHomeSettings().isShowLogoEnabled());
    }

    public final void updateMostVisitSetting() {
        mostVisitTitle.setText(R.string.home_most_visit);
        mostVisitToggle.setChecked(ThemeManager.getInstance().getHomeSettings().isMostVisitEnabled());
    }

    public final void updateCustomHomepageValue() {
        customHomepageTitle.setText(R.string.setting_custom_homepage);
        String url = AppComponent.getInstance().getWebSettings().getHomePage();
        if ("v://newtab/".equals(url)) {
            url = getString(R.string.setting_custom_homepage_default);
        }
        customHomepageValue.setText(url);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch saves its new state and then posts an EventMessage with its own code, so
        // other parts of the app can react to the change.
        if (buttonView == logoToggle) {
            ThemeManager.getInstance().getHomeSettings().setShowLogo(isChecked);
            EventBus.getDefault().post(new EventMessage(273));
        } else if (buttonView == mostVisitToggle) {
            ThemeManager.getInstance().getHomeSettings().setMostVisit(isChecked);
            EventBus.getDefault().post(new EventMessage(262));
        }
    }

    @Override
    public void onClick(View v) {
        if(v==title){
            finish();
        }else if(v==logoLayout){
            // Tapping the row flips the switch, which fires onCheckedChanged, so saving happens in
            // one place.
            logoToggle.setChecked(!logoToggle.isChecked());
        }else if(v==mostVisitLayout){
            mostVisitToggle.setChecked(!mostVisitToggle.isChecked());
        }else if(v==customHomepageLayout){
            showHomepageChoiceDialog();
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        title.setText(R.string.setting_set_homepage);
        cardView=rootLayout.findViewById(R.id.cardview_general);

        logoLayout = findViewById(R.id.setting_homepage_logo_layout);
        logoTitle = logoLayout.findViewById(R.id.title);
        logoToggle = logoLayout.findViewById(R.id.toggle);

        mostVisitLayout = findViewById(R.id.setting_most_visit_layout);
        mostVisitTitle = mostVisitLayout.findViewById(R.id.title);
        mostVisitToggle = mostVisitLayout.findViewById(R.id.toggle);
        customHomepageLayout = findViewById(R.id.setting_custom_homepage);
        customHomepageTitle = customHomepageLayout.findViewById(R.id.title);
        customHomepageValue = customHomepageLayout.findViewById(R.id.value);

    }

    public final void showCustomUrlDialog() {
        IWebSettings webSettings = AppComponent.getInstance().getWebSettings();
        String url = webSettings.getHomePage();
        // For the default page the input starts empty rather than showing the sentinel.
        if ("v://newtab/".equals(url)) {
            url = "";
        }

        // autoDismiss(false) keeps the dialog open until onCustomUrlDialogAction dismisses it, so
        // invalid input can be reported in place; onAny sends every button press there.
        new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT).title(R.string.setting_custom_homepage)
                .negativeText(R.string.cancel).input("", url,false, this::onTextChanged)
                .autoDismiss(false).onAny((dialog, which) -> onCustomUrlDialogAction(webSettings, dialog, which)).show();
    }

    private void onTextChanged(MaterialDialog dialog, CharSequence text) {
        if (text != null) {
            UrlUtils.isValidUrl(text.toString());
        }
    }

    /**
     * A positive press saves the URL and refreshes the row only when UrlUtils accepts it;
     * otherwise the field shows an error and the dialog stays open. Any exception while reading
     * the input is printed and leaves the dialog as it is. A negative press just dismisses.
     */
    public final void onCustomUrlDialogAction(IWebSettings webSettings, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            try {
                String url = dialog.getInputEditText().getText().toString();

                if (UrlUtils.isValidUrl(url)) {
                    webSettings.setHomePage(url);
                    updateCustomHomepageValue();
                    dialog.dismiss();
                }else{
                    dialog.getInputEditText().setError(getString(R.string.hint_invalid_url));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (which == DialogAction.NEGATIVE) {
            dialog.dismiss();
        }
    }

    /**
     * Position 0 stores the sentinel directly, while position 1 defers to the custom URL dialog,
     * which saves only on a valid entry. Both paths return false.
     */
    public final boolean onHomepageChoiceSelected(IWebSettings webSettings, MaterialDialog dialog, View itemView, int position, CharSequence text) {
        if (position == 0) {
            webSettings.setHomePage("v://newtab/");
            updateCustomHomepageValue();
        } else if (position == 1) {
            showCustomUrlDialog();
        }

        return false;
    }

    public final void showHomepageChoiceDialog() {
        IWebSettings webSettings = AppComponent.getInstance().getWebSettings();
        String[] items = new String[]{getString(R.string.setting_custom_homepage_default),
                getString(R.string.setting_custom_homepage_custom)};

        // Any value other than the sentinel, including an empty or null URL, preselects the custom
        // option.
        String currentPageValue = webSettings.getHomePage();
        int currentIndex;
        if ("v://newtab/".equals(currentPageValue)) {
            currentIndex = 0;
        } else {
            currentIndex = 1;
        }

        new MaterialDialog.Builder(this).theme(nightMode ? Theme.DARK : Theme.LIGHT).title(R.string.setting_custom_homepage)
                .negativeText(R.string.cancel).items(items).itemsCallbackSingleChoice(currentIndex, (dialog1, itemView, position, text) -> onHomepageChoiceSelected(webSettings, dialog1, itemView, position, text)).show();
    }

    /**
     * Night mode uses fixed night colors; otherwise a missing, default or user-added theme uses
     * the plain resources. Any other theme supplies status bar, toolbar and background, and the
     * card is made transparent so the theme drawable shows through.
     */
    public void applyTheme(boolean t) {
        title.setActivated(t);
        if (t) {
            StatusBarUtils.setStatusBarNightMode(this, true);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            int color=ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            cardView.setBackgroundColor(color);

            title.setTextColor(defaultTextColorNight);
            logoTitle.setTextColor(defaultTextColorNight);
            mostVisitTitle.setTextColor(defaultTextColorNight);
            customHomepageTitle.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo currentThemeInfo = ThemeManager.getInstance().getThemeHolder().getCurrentThemeInfo();
            if(currentThemeInfo==null||currentThemeInfo.isDefault()||currentThemeInfo.getUserAdd()){
                StatusBarUtils.setStatusBarNightMode(this, false);
                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                int color=ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                cardView.setBackgroundColor(color);
            }else{
                StatusBarUtils.setStatusBarColor(this, false, currentThemeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(currentThemeInfo.getToolbarColor());
                rootLayout.setBackground(currentThemeInfo.getThemeDrawable(applicationContext));
                int color=ColorUtils.getColor(applicationContext,R.color.transparent);
                cardView.setBackgroundColor(color);
                int defaultTextColor=currentThemeInfo.getDefaultTextColor();
                // A default text color of 0 keeps the existing text colors.
                if(defaultTextColor!=0){
                    ViewTintUtils.applyTextColor(rootLayout,defaultTextColor);
                }
            }
        }
    }

    /**
     * The flag set here is the one onCreate reads into nightMode.
     */
    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, HomePageSettingActivity.class);
        intent.putExtra("nightMode", nightMode);

        context.startActivity(intent);
    }
}
