/*
 * Empty subclass that gives res.Drawables's members this package's Drawables name.
 */
package lib.downloader.engine.core;

public class Drawables extends res.Drawables {}
