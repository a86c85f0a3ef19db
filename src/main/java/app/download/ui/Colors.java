/*
 * Empty subclass of res.ColorRes; everything it offers is inherited unchanged.
 */
package app.download.ui;

import res.ColorRes;

public class Colors extends ColorRes {}
