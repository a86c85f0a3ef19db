/*
 * Adds nothing; every ColorRes constant is reachable as Colors.
 */
package res;

public class Colors extends ColorRes {}
