package cip.setg;

/**
 * Creates RingMenu views for the "RINGMENU" component type.
 */
public final class RingMenuFactory extends cip.ui.view.ViewFactory
{
    /** Return the component type name.
     */
    @Override
    protected String getComponentType()
    {
        return "RINGMENU";
    }

    /** Construct the component and return the link.
     */
    @Override
    public cip.comp.ComponentLink createComponentLink( Object parent, String title,
                                               cip.comp.AppStatus appStatus,
                                               cip.comp.ComponentEvent context )
    {
        // Model, binding and list are built in this order; the list serves both as the menu's
        // listener and as the link's content.
        cip.ui.view.ListModel model =
               new cip.ui.view.ListModel( appStatus.getContent(), context );
        cip.comp.ComponentBinding binding =
                new cip.comp.ComponentBinding(model);
        cip.ui.view.CallGroup list =
                new cip.ui.view.CallGroup(binding);
        // parent must be a MenuNode, or the cast throws ClassCastException.
        RingMenu menu = new RingMenu(componentType, (cip.ui.view.MenuNode)parent, title, list, context);
        return new cip.comp.ComponentLink(menu, list, new cip.comp.ComponentId(componentType), appStatus);
    }
    /** Construct and return a value component for this value.
     */
    @Override
    public cip.comp.ValueComponent createValueComponent( cip.comp.ValueModel value,
                                                cip.comp.ComponentEvent context )
    {
        // Value items share the factory's component type.
        return new cip.ui.view.ValueItem( componentType, value, context );
    }
}
