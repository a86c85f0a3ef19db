/*
 * Each constant repeats an R.color id, so screens name colours through this class or its subclass
 * Colors, which adds nothing. The file holds plain colours and colour state lists side by side,
 * since both are referenced through R.color.
 */
package res;

import pure.lite.browser.R;

/** Colours and colour state lists of the app, under the names the screens use. */
public class ColorRes {
    public static final int black = R.color.black;
    public static final int black26 = R.color.black26;
    public static final int black_1d252d = R.color.black_1d252d;
    public static final int colorAccent12 = R.color.colorAccent12;
    public static final int color_swipe_refresh_bg = R.color.color_swipe_refresh_bg;
    public static final int content_bg = R.color.content_bg;
    public static final int content_bg_gray = R.color.content_bg_gray;
    /**
     * Names ending in _night sit beside a same-named entry without the suffix, such as content_bg
     * here.
     */
    public static final int content_bg_night = R.color.content_bg_night;
    public static final int crop_edge = R.color.crop_edge;
    public static final int default_text_color = R.color.default_text_color;
    public static final int default_text_color_night = R.color.default_text_color_night;
    public static final int gray_B9B9B9 = R.color.gray_B9B9B9;
    public static final int green_0FBC6D = R.color.green_0FBC6D;
    public static final int public_content_color = R.color.public_content_color;
    public static final int public_content_color_night = R.color.public_content_color_night;
    public static final int public_settings_card_color = R.color.public_settings_card_color;
    public static final int public_settings_card_color_night = R.color.public_settings_card_color_night;
    public static final int red_EB4335 = R.color.red_EB4335;
    /**
     * A colour state list, whose colour depends on view state, though it is referenced through
     * R.color like a plain colour.
     */
    public static final int selector_color_checkbox_default = R.color.selector_color_checkbox_default;
    public static final int selector_color_checkbox_default_night = R.color.selector_color_checkbox_default_night;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
