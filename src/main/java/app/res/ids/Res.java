/*
 * Keeps integer resource identifiers as named constants, so code can refer to them by name instead
 * of by raw number. Most entries describe the app version, scanner messages and button text, and a
 * status bar overflow label.
 */
package app.res.ids;

public final class Res {

    public static final int app_version = 2131820588;

    public static final int define_zxingandroidembedded = 2131820687;

    /**
     * The library_ constants from author to repository link form one group of descriptive fields
     * about a single embedded library, alongside the define_ entry above.
     */
    public static final int library_zxingandroidembedded_author = 2131820805;

    public static final int library_zxingandroidembedded_authorWebsite = 2131820806;

    public static final int library_zxingandroidembedded_isOpenSource = 2131820807;

    public static final int library_zxingandroidembedded_libraryDescription = 2131820808;

    public static final int library_zxingandroidembedded_libraryName = 2131820809;

    public static final int library_zxingandroidembedded_libraryVersion = 2131820810;

    public static final int library_zxingandroidembedded_libraryWebsite = 2131820811;

    public static final int library_zxingandroidembedded_licenseId = 2131820812;

    public static final int library_zxingandroidembedded_repositoryLink = 2131820813;

    public static final int status_bar_notification_info_overflow = 2131821106;

    /**
     * The zxing_ entries that follow serve the scanner's own screens and dialogs.
     */
    public static final int zxing_app_name = 2131821130;

    public static final int zxing_button_ok = 2131821131;

    public static final int zxing_msg_camera_framework_bug = 2131821132;

    public static final int zxing_msg_default_status = 2131821133;
}
