/*
 * Another name for StringRes that adds no members of its own.
 */
package res;

public class ResString extends StringRes {}
