/*
 * Adds nothing; every Drawables constant is reachable as DrawableRes.
 */
package res;

public class DrawableRes extends Drawables {}
