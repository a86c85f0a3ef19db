/*
 * Another name for LayoutRes that adds no members of its own.
 */
package res;

public class Layouts extends LayoutRes {}
