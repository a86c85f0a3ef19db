package res;

import pure.lite.browser.R;

/** Styles of the app, under the names the screens use. */
public class Styles {
    public static final int BottomViewTheme_Default = R.style.BottomViewTheme_Default;
    public static final int ListPopupMenuAnim = R.style.ListPopupMenuAnim;
}
