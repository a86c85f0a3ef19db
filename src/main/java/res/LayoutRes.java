package res;

import pure.lite.browser.R;

/** Layouts of the app, under the names the screens use. */
public class LayoutRes {
    public static final int view_web_download = R.layout.view_web_download;
    public static final int activity_download_path_setting = R.layout.activity_download_path_setting;
    public static final int activity_download_setting = R.layout.activity_download_setting;
    public static final int item_file_folder = R.layout.item_file_folder;
    public static final int dlg_website_ssl_info = R.layout.dlg_website_ssl_info;
    public static final int view_resource_list = R.layout.view_resource_list;
    public static final int item_resource = R.layout.item_resource;
}
