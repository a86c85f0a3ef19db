/*
 * Empty subclass that gives res.Drawables's members this package's Drawables name.
 */
package lib.browser.core.module;

public class Drawables extends res.Drawables {}
