/*
 * Empty subclass that gives ColorRes's members the name Colors in this package.
 */
package lib.browser.core.module;

import res.ColorRes;

public class Colors extends ColorRes {}
