/*
 * Holds one choice's text, icon, font and styles, its selection flag and its lazily created view.
 */
package cip.midp.ui;

import cip.g3.display.Callback;
import cip.g3.display.SkinFont;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public class ChoiceElement {

    public String label;
    public Image icon;
    public Callback iconStyle;
    public Callback style;
    public boolean selected;
    public Font font;
    public SkinFont layout;
    public ChoiceView view;
    /**
     * index is the 1-based row number written on paint; order is the position given at
     * construction.
     */
    public int index;
    public int order;

    public ChoiceElement(Item item, String text, Font textFont, SkinFont textLayout, Image image, Callback imageStyle, boolean isSelected, int position) {
        selected = isSelected;
        label = text;
        icon = image;
        iconStyle = imageStyle;
        font = textFont;
        layout = textLayout;
        order = position;
    }
}
