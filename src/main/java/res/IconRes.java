/*
 * Exposes the app's mipmap icon ids from the generated R class as static int fields, so screens
 * can refer to icons through this class. Each field copies the R.mipmap entry of the same name.
 * Several icons come in pairs, a plain entry and one with a _night suffix, and the close-all icon
 * also has a _white entry.
 */
package res;

import pure.lite.browser.R;

/** Mipmap icons of the app, under the names the screens use. */
public class IconRes {
    public static final int download_pause = R.mipmap.download_pause;
    public static final int download_start = R.mipmap.download_start;
    public static final int ic_bookmark_drag = R.mipmap.ic_bookmark_drag;
    public static final int ic_bookmark_drag_night = R.mipmap.ic_bookmark_drag_night;
    public static final int ic_bookmark_edit = R.mipmap.ic_bookmark_edit;
    public static final int ic_bookmark_edit_night = R.mipmap.ic_bookmark_edit_night;
    public static final int ic_bookmark_folder = R.mipmap.ic_bookmark_folder;
    public static final int ic_bookmark_folder_night = R.mipmap.ic_bookmark_folder_night;
    public static final int ic_close_all = R.mipmap.ic_close_all;
    public static final int ic_close_all_white = R.mipmap.ic_close_all_white;
    public static final int ic_default_favicon = R.mipmap.ic_default_favicon;
    public static final int ic_file_music = R.mipmap.ic_file_music;
    public static final int ic_file_video = R.mipmap.ic_file_video;
}
