/*
 * Exposes the app's layout ids from the generated R class as static int fields, so screens can
 * inflate layouts through this class. Each field holds the R.layout entry of exactly the same
 * name. Because R takes its field names from the layout file names, renaming or deleting a layout
 * file breaks the matching line here at compile time. The field must then be renamed along with
 * every use of it.
 */
package res;

import pure.lite.browser.R;

/** Layouts of the app, under the names the screens use. */
public class LayoutRes {
    /**
     * Field names repeat the resource names unchanged, so a search for a layout's name finds its
     * XML file, this line and every use of the field. A new layout needs a line of its own here
     * before code can reach it through this class. Nothing in this class checks which screen uses
     * which layout, so an unused entry still compiles.
     */
    public static final int item_menu = R.layout.item_menu;
    public static final int view_popupmenu = R.layout.view_popupmenu;
    public static final int view_toolsmenu = R.layout.view_toolsmenu;
    public static final int view_multiwindow = R.layout.view_multiwindow;
    public static final int item_multi_window = R.layout.item_multi_window;
    public static final int view_find_toolbar = R.layout.view_find_toolbar;
    public static final int view_web_download = R.layout.view_web_download;
    public static final int activity_download_path_setting = R.layout.activity_download_path_setting;
    public static final int activity_download_setting = R.layout.activity_download_setting;
    public static final int item_file_folder = R.layout.item_file_folder;
    public static final int dlg_website_ssl_info = R.layout.dlg_website_ssl_info;
    public static final int view_resource_list = R.layout.view_resource_list;
    public static final int item_resource = R.layout.item_resource;
    public static final int view_home = R.layout.view_home;
    public static final int item_most_visit = R.layout.item_most_visit;
    public static final int home_searchbar_layout = R.layout.home_searchbar_layout;
    public static final int view_search_engine_choose = R.layout.view_search_engine_choose;
    public static final int item_search_engine_choose = R.layout.item_search_engine_choose;
    public static final int item_search_engine_choose_simple = R.layout.item_search_engine_choose_simple;
    public static final int home_website_layout = R.layout.home_website_layout;
    public static final int item_website = R.layout.item_website;
    public static final int activity_manage_cards = R.layout.activity_manage_cards;
    public static final int activity_edit_website = R.layout.activity_edit_website;
    public static final int activity_downloadmanager = R.layout.activity_downloadmanager;
    public static final int item_file_download_section = R.layout.item_file_download_section;
    public static final int item_file_download = R.layout.item_file_download;
    public static final int capture_window = R.layout.capture_window;
    public static final int activity_add_bookmark_folder = R.layout.activity_add_bookmark_folder;
    public static final int activity_choose_bookmark_folder = R.layout.activity_choose_bookmark_folder;
    public static final int item_bookmark_choose_folder = R.layout.item_bookmark_choose_folder;
    public static final int item_history_section = R.layout.item_history_section;
    public static final int item_history_data = R.layout.item_history_data;
    public static final int activity_set_default_browser = R.layout.activity_set_default_browser;
    public static final int activity_settings = R.layout.activity_settings;
    public static final int activity_category_settings = R.layout.activity_category_settings;
    public static final int activity_about = R.layout.activity_about;
    public static final int activity_advanced_settings = R.layout.activity_advanced_settings;
    public static final int activity_browser_settings = R.layout.activity_browser_settings;
    public static final int activity_home_page_setting = R.layout.activity_home_page_setting;
    public static final int activity_privacy_settings = R.layout.activity_privacy_settings;
    public static final int activity_font_settings = R.layout.activity_font_settings;
    public static final int activity_language_settings = R.layout.activity_language_settings;
    public static final int item_language = R.layout.item_language;
    public static final int item_all_user_agent = R.layout.item_all_user_agent;
    public static final int view_rating_us = R.layout.view_rating_us;
    public static final int activity_user_agent = R.layout.activity_user_agent;
    public static final int dialog_add_user_agent = R.layout.dialog_add_user_agent;
    public static final int activity_bottom_setting = R.layout.activity_bottom_setting;
}
