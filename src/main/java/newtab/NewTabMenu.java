package newtab;

import android.view.View;

/**
 * The home page view that every tab on its home page shows, and the title of such a tab.
 */
public class NewTabMenu {
    private static View view;
    private static String label;

    public static void setView(View homeView) {
        view = homeView;
    }

    public static View getView() {
        return view;
    }

    public static void setLabel(String title) {
        label = title;
    }

    public static String getLabel() {
        return label;
    }

    public static void clear() {
        view = null;
        label = null;
    }
}
