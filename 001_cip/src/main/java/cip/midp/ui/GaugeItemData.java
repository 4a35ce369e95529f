/*
 * Model of a gauge item: interactive flag, current value (minWidth2) and maximum (maxWidth2, or
 * Gauge.INDEFINITE), and the layout state its GaugeItem view keeps between passes: widths,
 * extents, the value being edited and the segment sizes.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Item;

import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.g3.display.TextWidget;
import cip.midp.form.ControlItem;

public class GaugeItemData extends ItemData
{
    public boolean interactive;

    /** The current value. */
    public int minWidth2;

    /** The maximum value, or Gauge.INDEFINITE. */
    public int maxWidth2;

    /** True for an interactive gauge, drawn as a slider. */
    public boolean slider;

    /** True while the user edits the value; valueWidth holds the value being edited. */
    public boolean editing;
    public int valueWidth;

    /** Value steps per segment and the number of segments of the slider. */
    public int gaugeValue, gaugeRange;

    /** Items waiting to be shown with the gauge, an image and a ticker (an Alert's indicator). */
    public Vector pendingItems = new Vector();
    public Object image;
    public boolean tickerShown;
    public int count;

    /** Shows "label: value" while editing, when set. */
    public TextWidget valueLabel;

    public GaugeItemData(String label, boolean interactive, int maxValue, int initialValue, Item item)
    {
        super(item, label);
        this.interactive = interactive;
        this.slider = interactive;
        this.maxWidth2 = maxValue;
        this.minWidth2 = initialValue;
    }

    @Override
    public ControlItem createPeer(DataProvider dataProvider)
    {
        return new GaugeItem(makeUniqueName("Gauge"), dataProvider, new AppDescriptor(label, true, 0, this));
    }
}
