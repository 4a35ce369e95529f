/*
 * Form item that draws nothing and only reserves space. It creates no widgets and its paint
 * methods are empty. onAction shrinks the stored minimum size to fit the offered width and height,
 * and itemHeight reports that minimum height.
 */
package cip.midp.ui;

import cip.midp.form.ControlItem;
import cip.midp.form.MidletWindowProvider;
import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Container;
import cip.g3.display.Rect;
import cip.g3.display.Widget;

/**
 * Item without drawables that only reserves space inside a form.
 */
public class SpacerItem extends ControlItem
{
    public SpacerItem(String name, DataProvider dp, AppEvent listener)
    {
        super(name, dp, listener);
        event = listener;
    }

    @Override
    protected Widget[] createSprites()
    {
        return new Widget[0];
    }

    @Override
    public void startAction(int w, int h)
    {
        ItemData data = (ItemData)getView().getData();
        // Minimums are only lowered, never raised, so a spacer never asks for more than it is
        // offered; for example, minWidth 200 with w 176 becomes 176.
        if (data.minWidth > w)
        {
            data.minWidth = w;
        }

        if (data.minHeight > h)
        {
            data.minHeight = h;
        }
    }

    @Override
    public int measureHeight(int forWidth)
    {
        ItemData data = (ItemData)getView().getData();
        return data.minHeight;
    }

    @Override
    protected void setLayoutBounds(Rect contentBounds)
    {
    }

    @Override
    public void renderContent(Container g, Rect paintRect, Rect paintClip)
    {
    }
}
