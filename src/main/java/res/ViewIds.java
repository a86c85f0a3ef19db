/*
 * Another name for IdRes that adds no members of its own.
 */
package res;

public class ViewIds extends IdRes {}
