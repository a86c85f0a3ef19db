/*
 * Empty subclass of res.IdRes; everything it offers is inherited unchanged.
 */
package app.res;

import res.IdRes;

public class ResId extends IdRes {}
