package utils;

import localecontext.LocaleContextWrapper;

/** Rules that depend on the kind of device and on the UI language. */
public class DeviceUtils {

    /** Device type value of a tablet (a phone is 0). */
    public static final int TYPE_TABLET = 1;

    public static boolean isTablet(int deviceType) {
        return deviceType == TYPE_TABLET;
    }

    /** Swiping back from the screen edge is not offered on tablets. */
    public static boolean isSlideBackDisabled(int deviceType) {
        return isTablet(deviceType);
    }

    /** The language tag (as stored in settings) is written right to left. */
    public static boolean isRtl(String language) {
        return LocaleContextWrapper.isRtlLanguage(language);
    }
}
