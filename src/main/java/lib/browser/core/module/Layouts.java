/*
 * Empty subclass that gives LayoutRes's members the name Layouts in this package.
 */
package lib.browser.core.module;

import res.LayoutRes;

public class Layouts extends LayoutRes {}
