/*
 * Each constant repeats a generated resource id, so screens name images through this class or its
 * empty subclasses BackgroundRes and DrawableRes. Most ids come from R.drawable and some from
 * R.mipmap, but all are used the same way as int resource ids.
 */
package res;

import pure.lite.browser.R;

/** Drawables (some are mipmaps) of the app, under the names the screens use. */
public class Drawables {
    public static final int bg_bottom_dialog_shape_night = R.drawable.bg_bottom_dialog_shape_night;
    public static final int bg_editbox_shape = R.drawable.bg_editbox_shape;
    public static final int bg_editbox_shape_night = R.drawable.bg_editbox_shape_night;
    /**
     * The _theme entries sit beside plain and _night forms of the same shape.
     */
    public static final int bg_editbox_shape_theme = R.drawable.bg_editbox_shape_theme;
    public static final int bg_home_searchbar_shape = R.drawable.bg_home_searchbar_shape;
    public static final int bg_home_searchbar_shape_night = R.drawable.bg_home_searchbar_shape_night;
    public static final int bg_home_searchbar_shape_theme = R.drawable.bg_home_searchbar_shape_theme;
    public static final int bottombar_bg = R.drawable.bottombar_bg;
    public static final int bottombar_bg_night = R.drawable.bottombar_bg_night;
    /**
     * The next four ids come from R.mipmap, not R.drawable.
     */
    public static final int download_start = R.mipmap.download_start;
    public static final int history_collapse_white = R.mipmap.history_collapse_white;
    public static final int history_expand_white = R.mipmap.history_expand_white;
    public static final int ic_default_favicon = R.mipmap.ic_default_favicon;
    public static final int menu_bg = R.drawable.menu_bg;
    /**
     * The QR-code selector comes in night, normal and white forms.
     */
    public static final int qrcode_selector_night = R.drawable.qrcode_selector_night;
    public static final int qrcode_selector_normal = R.drawable.qrcode_selector_normal;
    public static final int qrcode_selector_white = R.drawable.qrcode_selector_white;
    public static final int toolbar_bg = R.drawable.toolbar_bg;
    public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
    public static final int toolbar_more_selector = R.drawable.toolbar_more_selector;
    /**
     * The urlbar entries cover valid and invalid HTTPS states and site information, some with
     * night forms.
     */
    public static final int urlbar_https_invalid_warning = R.drawable.urlbar_https_invalid_warning;
    public static final int urlbar_https_valid = R.drawable.urlbar_https_valid;
    public static final int urlbar_https_valid_night = R.drawable.urlbar_https_valid_night;
    public static final int urlbar_website_info = R.drawable.urlbar_website_info;
    public static final int urlbar_website_info_night = R.drawable.urlbar_website_info_night;
}
