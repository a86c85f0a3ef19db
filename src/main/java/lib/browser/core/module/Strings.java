/*
 * Empty subclass that gives StringRes's members the name Strings in this package.
 */
package lib.browser.core.module;

import res.StringRes;

public class Strings extends StringRes {}
