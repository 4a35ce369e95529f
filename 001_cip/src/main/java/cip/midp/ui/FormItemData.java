/*
 * The state of an Alert: its text, image, type, indicator gauge and timeout, besides the items
 * that its form view shows. minValue keeps the requested timeout and maxValue the effective one.
 */
package cip.midp.ui;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;

public class FormItemData extends cip.midp.form.ItemContainer
{
    /** The alert text. */
    public String label;

    public ImageItem imageItem;

    public AlertType alertType;

    public Gauge gauge;

    public int minValue;

    public int maxValue;
}
