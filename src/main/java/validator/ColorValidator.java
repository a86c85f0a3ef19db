package validator;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Colour text of a speed-dial tile: "#RRGGBB" or "#AARRGGBB"; empty means no colour of its own. */
public class ColorValidator {

    private static final Pattern HEX_COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    public static boolean isValidColor(String color) {
        return TextUtils.isEmpty(color) || HEX_COLOR.matcher(color).matches();
    }
}
