package res;

import pure.lite.browser.R;

/** Dimensions of the app, under the names the screens use. */
public class Dimens {
    public static final int list_popup_menu_height = R.dimen.list_popup_menu_height;
    public static final int list_popup_menu_width = R.dimen.list_popup_menu_width;
}
