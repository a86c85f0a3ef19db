package util;

import utils.DeviceUtils;

/** Layout modes of the browser screen. */
public class LayoutUtils {

    /** The arrow mode is the device type: the tablet layout has no back/forward edge arrows. */
    public static boolean isCompactMode(int arrowMode) {
        return DeviceUtils.isTablet(arrowMode);
    }
}
