/*
 * Empty subclass of res.Styles; everything it offers is inherited unchanged.
 */
package app.download.ui;

public class Styles extends res.Styles {}
