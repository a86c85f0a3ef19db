/*
 * Holds one integer identifier for a raw resource as a named constant.
 */
package app.res.ids;

public final class RawRes {

    public static final int zxing_beep = 2131755019;
}
