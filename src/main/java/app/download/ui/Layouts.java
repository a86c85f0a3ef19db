/*
 * Empty subclass of res.LayoutRes; everything it offers is inherited unchanged.
 */
package app.download.ui;

import res.LayoutRes;

public class Layouts extends LayoutRes {}
