/*
 * Empty subclass of res.IdRes; everything it offers is inherited unchanged.
 */
package app.download.ui;

import res.IdRes;

public class Ids extends IdRes {}
