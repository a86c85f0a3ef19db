/*
 * Empty subclass that gives StringRes's members the name Strings in this package.
 */
package lib.downloader.engine.core;

import res.StringRes;

public class Strings extends StringRes {}
