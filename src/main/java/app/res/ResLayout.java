/*
 * Empty subclass of res.LayoutRes; everything it offers is inherited unchanged.
 */
package app.res;

import res.LayoutRes;

public class ResLayout extends LayoutRes {}
