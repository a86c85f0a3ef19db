/*
 * Shows an about screen with contact rows, a privacy link and a rating prompt inside a swipe-back
 * activity. onCreate binds and labels the rows, reads the night-mode flag from the launch intent,
 * then paints the screen. Every click goes to the single onClick, which matches the clicked view
 * against the stored fields; each matched branch returns. The rating row builds a dialog: its star
 * bar shows or hides a feedback box, and its buttons go to onRatingSubmit. The nightMode field is
 * set in onCreate and read again when the dialog is built.
 */
package com.calnevia.browser.settings.about;

import compat.ColorUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.database.ThemeInfo;
import com.calnevia.commonview.base.BaseSwipeBackActivity;

import theme.ThemeManager;

import analytics.AnalyticsTracker;

import utils.RateAppHelper;
import util.ToastUtils;
import utils.ViewTintUtils;
import utils.UrlOpener;
import utils.StatusBarUtils;

import pure.lite.browser.R;

/**
 * About Activity - Shows app info, contact details, and links
 */
public class AboutActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public View rootLayout;
    public View toolbar;
    public TextView toolbarTitle;

    public LinearLayout contactInfoCard;

    public View homepageLayout;
    public TextView homepageTitle;
    public TextView homepageValue;

    public View emailLayout;
    public TextView emailTitle;
    public TextView emailValue;

    public View telegramLayout;
    public TextView telegramTitle;
    public TextView telegramValue;

    public View privacyPolicyLayout;
    public TextView privacyPolicyTitle;

    public View evaluateLayout;
    public TextView evaluateTitle;

    /**
     * Copied from the launch intent in onCreate; showRatingDialog reuses it to pick the dialog
     * theme and the edit box background.
     */
    public boolean nightMode;

    /**
     * The extra key must match the one onCreate reads; if the extra is absent, onCreate falls back
     * to false, the day theme.
     */
    public static void launch(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachViews();
        setupTitle();
        emptyAction();
        // applyTheme dereferences the view fields, so attachViews has to run before it.
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        applyTheme(nightMode);
    }

    /**
     * Each row is a layout whose children reuse the ids title and value, so those children are
     * looked up inside their own row rather than on the whole activity.
     */
    private void attachViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.title);
        contactInfoCard = findViewById(R.id.cardview_contact_info);

        homepageLayout = findViewById(R.id.setting_homepage_layout);
        homepageTitle = homepageLayout.findViewById(R.id.title);
        homepageValue = homepageLayout.findViewById(R.id.value);
        homepageTitle.setText(R.string.setting_about_homepage);
        homepageValue.setText("https://homepage.example");

        emailLayout = findViewById(R.id.setting_email_layout);
        emailTitle = emailLayout.findViewById(R.id.title);
        emailValue = emailLayout.findViewById(R.id.value);
        emailTitle.setText(R.string.setting_about_email);
        emailValue.setText("contact@mail.example");

        telegramLayout = findViewById(R.id.setting_telegram_layout);
        telegramTitle = telegramLayout.findViewById(R.id.title);
        telegramValue = telegramLayout.findViewById(R.id.value);
        telegramTitle.setText(R.string.setting_about_telegram);
        telegramValue.setText("https://telegram.example/channel");

        privacyPolicyLayout = findViewById(R.id.setting_privacy_policy_layout);
        privacyPolicyTitle = privacyPolicyLayout.findViewById(R.id.title);
        privacyPolicyTitle.setText(R.string.setting_privacy_policy);

        evaluateLayout = findViewById(R.id.setting_evaluate_layout);
        evaluateTitle = evaluateLayout.findViewById(R.id.title);
        evaluateTitle.setText(R.string.setting_evaluate_us);

        // All five rows share this activity's onClick; the privacy and rating rows only get a
        // title, no value text.
        homepageLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        telegramLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
    }

    private void doNothing() {
    }

    private void setupTitle() {
        toolbarTitle.setText(R.string.setting_about);
        toolbarTitle.setOnClickListener(this);
    }

    /**
     * Picks one of three looks. Night mode uses fixed night resources. A current theme that is
     * neither default nor user-added supplies its own status bar colour, toolbar colour and
     * background drawable, and the card is made transparent. Any other theme gets the gray day
     * colours. defaultTextColorNight and applicationContext come from the base activity.
     */
    private void applyTheme(boolean nightMode) {
        toolbarTitle.setActivated(nightMode);
        
        if (nightMode) {
            StatusBarUtils.setStatusBarNightMode(AboutActivity.this, true);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            rootLayout.setBackgroundResource(R.color.content_bg_night);
            
            int nightMutedColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color_night);
            contactInfoCard.setBackgroundColor(nightMutedColor);
            
            toolbarTitle.setTextColor(defaultTextColorNight);
            homepageTitle.setTextColor(defaultTextColorNight);
            emailTitle.setTextColor(defaultTextColorNight);
            telegramTitle.setTextColor(defaultTextColorNight);
            privacyPolicyTitle.setTextColor(defaultTextColorNight);
            evaluateTitle.setTextColor(defaultTextColorNight);
        } else {
            ThemeInfo themeInfo = ThemeManager.getInstance().getThemeProvider().getCurrentTheme();
            
            if (!themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarColor(AboutActivity.this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                int transparent = ColorUtils.getColor(applicationContext, R.color.transparent);
                contactInfoCard.setBackgroundColor(transparent);
                int defaultTextColor = themeInfo.getDefaultTextColor();
                // A text colour of 0 skips the tint, so the layout's own text colours stay.
                if (defaultTextColor != 0) {
                    ViewTintUtils.applyTextColor(rootLayout, defaultTextColor);
                }
            } else {
                // This branch covers both the default theme and user-added themes; the toolbar
                // background is left as the layout sets it.
                rootLayout.setBackgroundResource(R.color.content_bg_gray);
                StatusBarUtils.setStatusBarNightMode(AboutActivity.this, false);
                
                int mutedColor = ColorUtils.getColor(applicationContext, R.color.public_settings_card_color);
                contactInfoCard.setBackgroundColor(mutedColor);
            }
        }
    }

    /**
     * Views are matched by identity against the fields set in attachViews and setupTitle; a view
     * that matches none of them does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == toolbarTitle) {
            finish();
            return;
        }
        
        if (v == homepageLayout) {
            // The screen closes after handing the link off; the telegram row below does the same.
            UrlOpener.open(this, "https://homepage.example", true);
            finish();
            return;
        }
        
        if (v == emailLayout) {
            doNothing();
            return;
        }
        
        if (v == telegramLayout) {
            UrlOpener.open(this, "https://telegram.example/channel", true);
            finish();
            return;
        }
        
        if (v == privacyPolicyLayout) {
            openPrivacyPolicy();
            return;
        }
        
        if (v == evaluateLayout) {
            showRatingDialog();
            return;
        }
    }

    /**
     * Unlike the homepage and telegram rows, this leaves the about screen open.
     */
    public final void openPrivacyPolicy() {
        UrlOpener.open(applicationContext, "https://privacy.example/privacy/privacy.html", true);
    }

    /**
     * Inflates the dialog body with no parent. The formatted message is used twice: in the body
     * text and as the dialog title.
     */
    public final void showRatingDialog() {
        View dialogView = LayoutInflater.from(AboutActivity.this).inflate(R.layout.view_rating_us, null);
        TextView evaluateMsg1 = dialogView.findViewById(R.id.evaluate_us_msg1);
        // The string resource is a format pattern, and the app name is its only argument.
        String msg1 = String.format(getString(R.string.setting_evaluate_us_msg1), getString(R.string.app_name));
        evaluateMsg1.setText(msg1);
        EditText evaluateEditText = dialogView.findViewById(R.id.edittext);
        RatingBar evaluateRatingBar = dialogView.findViewById(R.id.rating_bar);
        if (nightMode) {
            evaluateEditText.setBackgroundResource(R.drawable.bg_editbox_shape_night);
        } else {
            evaluateEditText.setBackgroundResource(R.drawable.bg_editbox_shape);
        }

        // The feedback box shows only while the rounded rating is below the star count. With 5
        // stars, 4.4 rounds to 4 and shows the box; 4.5 rounds to 5 and hides it.
        evaluateRatingBar.setOnRatingBarChangeListener(
                (ratingBar, rating, fromUser) -> evaluateEditText.setVisibility(Math.round(rating) < ratingBar.getNumStars() ? View.VISIBLE : View.GONE));

        // Because cancelable(false) is set, only the two buttons close the dialog. onAny forwards
        // both buttons, and onRatingSubmit acts only on the positive one.
        new MaterialDialog.Builder(AboutActivity.this)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .title(msg1)
                .titleGravity(GravityEnum.CENTER)
                .customView(dialogView, false)
                .cancelable(false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onAny((dialog1, which) -> onRatingSubmit(evaluateRatingBar, evaluateEditText, dialog1, which))
                .build().show();
    }

    /**
     * Handles the positive button using the same rounding as the star listener. With 5 stars: a
     * rating of 0 does nothing and logs no event. A rating of 1 to 4 shows a thank-you toast only
     * when the feedback box has text. A rating of 5 calls RateAppHelper.rateApp. Every nonzero
     * rating is then tracked with the rating as its label, and any exception is printed rather
     * than thrown out of the dialog callback.
     */
    public final void onRatingSubmit(RatingBar evaluateRatingBar, EditText evaluateEditText, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            try {
                int rating = Math.round(evaluateRatingBar.getRating());
                if (rating != 0) {
                    if (rating < evaluateRatingBar.getNumStars()) {
                        if (!TextUtils.isEmpty(evaluateEditText.getText().toString())) {
                            ToastUtils.show(applicationContext, R.string.setting_evaluate_us_success, Toast.LENGTH_SHORT);
                        }
                    } else {
                        RateAppHelper.rateApp(this);
                    }
                    AnalyticsTracker.trackEvent("rate us", Integer.toString(rating));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void emptyAction() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
