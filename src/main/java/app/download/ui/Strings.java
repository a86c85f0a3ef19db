/*
 * Empty subclass of res.StringRes; everything it offers is inherited unchanged.
 */
package app.download.ui;

import res.StringRes;

public class Strings extends StringRes {}
