/*
 * Declares nothing of its own; every Drawables constant is reachable as BackgroundRes.
 */
package res;

public class BackgroundRes extends Drawables {}
