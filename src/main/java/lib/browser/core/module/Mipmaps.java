/*
 * Empty subclass that gives IconRes's members the name Mipmaps in this package.
 */
package lib.browser.core.module;

import res.IconRes;

public class Mipmaps extends IconRes {}
