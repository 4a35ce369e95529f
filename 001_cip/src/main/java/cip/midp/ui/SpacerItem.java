/*
 * Form item that draws nothing and only reserves space. It creates no widgets and its paint
 * methods are empty. onAction shrinks the stored minimum size to fit the offered width and height,
 * and itemHeight reports that minimum height.
 */
package cip.midp.ui;

import cip.app.AppEvent;
import cip.comp.DataProvider;
import cip.g3.display.Container;
import cip.g3.display.Rect;
import cip.g3.display.Widget;

/**
 * Item without drawables that only reserves space inside a form.
 */
public class SpacerItem extends FormItemBase
{
    public SpacerItem(String name, DataProvider dp, AppEvent listener)
    {
        super(name, dp, listener);
        event = listener;
    }

    @Override
    protected Widget[] createDrawables()
    {
        return new Widget[0];
    }

    @Override
    protected void onAction(int w, int h)
    {
        ItemData data = (ItemData)getContext().getData();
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
    protected int itemHeight(int forWidth)
    {
        ItemData data = (ItemData)getContext().getData();
        return data.minHeight;
    }

    @Override
    protected void paintItem(Rect contentBounds)
    {
    }

    @Override
    public void paintContent(Container g, Rect paintRect, Rect paintClip)
    {
    }
}
