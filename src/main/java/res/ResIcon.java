/*
 * Another name for IconRes that adds no members of its own.
 */
package res;

public class ResIcon extends IconRes {}
