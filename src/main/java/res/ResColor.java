/*
 * Another name for ColorRes that adds no members of its own.
 */
package res;

public class ResColor extends ColorRes {}
