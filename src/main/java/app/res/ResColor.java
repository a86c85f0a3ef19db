/*
 * Empty subclass of res.ColorRes; everything it offers is inherited unchanged.
 */
package app.res;

import res.ColorRes;

public class ResColor extends ColorRes {}
