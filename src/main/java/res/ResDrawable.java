/*
 * Another name for Drawables that adds no members of its own.
 */
package res;

public class ResDrawable extends Drawables {}
