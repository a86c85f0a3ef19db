/*
 * Empty subclass of res.StringRes; everything it offers is inherited unchanged.
 */
package app.res.base.values;

import res.StringRes;

public class StringIds extends StringRes {}
