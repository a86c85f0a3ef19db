/*
 * Empty subclass of res.Drawables; everything it offers is inherited unchanged.
 */
package app.download.ui;

public class Drawables extends res.Drawables {}
