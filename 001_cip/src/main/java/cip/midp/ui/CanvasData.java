/*
 * A FormField subclass that adds no fields or behaviour.
 */
package cip.midp.ui;

public class CanvasData extends FormField {

}
