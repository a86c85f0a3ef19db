package page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.calnevia.browser.bookmark.bookmarkhistory.BookmarkHistoryActivity;
import com.calnevia.browser.database.ThemeInfo;

import compat.ColorUtils;
import pure.lite.browser.R;
import theme.ThemeManager;
import utils.UrlOpener;

/** A page of the bookmark and history screen: its night flag, its host and opening a picked URL. */
public abstract class BookmarkPage extends Fragment {

    public boolean nightMode;

    protected static Bundle arguments(boolean nightMode) {
        Bundle args = new Bundle();
        args.putBoolean("nightMode", nightMode);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nightMode = getArguments() != null && getArguments().getBoolean("nightMode");
    }

    public BookmarkHistoryActivity hostActivity() {
        return (BookmarkHistoryActivity) getActivity();
    }

    /** Day-mode title colour: the current theme's text colour, else the default one. */
    public int dayTitleColor() {
        ThemeInfo theme = ThemeManager.getInstance().getThemeStore().getCurrentTheme();
        if (theme != null && !theme.isDefault() && !theme.getUserAdd() && theme.getDefaultTextColor() != 0) {
            return theme.getDefaultTextColor();
        }
        return ColorUtils.getColor(requireContext(), R.color.default_text_color);
    }

    /** Opens the URL in the browser and closes the screen. */
    public void openUrl(String url) {
        UrlOpener.openUrl(requireActivity(), url, false);
        requireActivity().finish();
    }
}
