/*
 * Empty subclass that gives IdRes's members the name Ids in this package.
 */
package lib.browser.core.module;

import res.IdRes;

public class Ids extends IdRes {}
