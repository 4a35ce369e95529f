/*
 * Builds the ringer's top-level list screen. The constructor fills itemGroup with one general ring
 * entry backed by "ringlist.xml" and command 1024, then one entry per call line whose entry
 * priority is 1, backed by "distinctiveringlist.xml" and command 1025 and seeded with that line's
 * current ring id. onDestroy recycles every entry and empties the group.
 */
package cip.setg;

import cip.callagent.LineProperty;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.util.Enumeration;

/** This is the top-level menu providing options for the ringer.
 */
class RingMenu extends cip.ui.view.ListScreen
{
    RingListProperty ringListProperty;
    LineRingProperty lineRingProperty;

    /**
     * Read once when the class loads; it sizes the per-line slot array below.
     */
    private static final int lineCount = cip.cfg.KeyMap.getTotalSlots();

    public RingMenu( String name, cip.ui.view.FeatureList parentComp,
                     String title, cip.comp.ComponentListener listener,
                     cip.app.AppEvent event)
    {
        super( name, parentComp, title, listener, event, 1015, 1016);
        ringListProperty = (RingListProperty)SystemManager.getPropertyManager().getProperty("device.settings.rings.info");
        lineRingProperty = (LineRingProperty)SystemManager.getPropertyManager().getProperty("device.settings.rings.lines");

        itemGroup = new cip.ui.view.FeatureList("Line Rings");

        cip.ui.view.AppRequest loudrings = new cip.ui.view.AppRequest( cip.localization.Phrases.getPhrase( 652 ), new RingToneParams(0,0,  "ringlist.xml" ), RingToneProvider.class,cip.localization.Phrases.getPhrase(662),SettingsItemFactory.INSTANCE, 1024);

        itemGroup.items.add( loudrings );

        Enumeration lines;
        try
        {
            lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException e)
        {
            // If the line properties can't be listed, only the general ring entry is shown.
            lines = null;
        }

        // Slots are indexed by line index, giving room for indices 0 through lineCount; a line
        // with the same index seen twice keeps only the later entry.
        cip.ui.view.AppRequest [] linerings = new cip.ui.view.AppRequest[lineCount+1];
        if( lines != null )
        {
            while (lines.hasMoreElements())
            {
                LineProperty line = (LineProperty)lines.nextElement();

                int id = line.getIndex();
                // Reads the ring currently assigned to this line so the entry opens with it.
                int ringId = lineRingProperty.getLineRing(id);

                // Only lines of type 1 get a line ring menu item
                if (line.getEntry().getPriority() == 1)
                {
                	linerings[id] = new cip.ui.view.AppRequest( line.getDisplayName(), new RingToneParams(id,ringId, "distinctiveringlist.xml" ), RingToneProvider.class,cip.localization.Phrases.getPhrase(662),SettingsItemFactory.INSTANCE, 1025);
                }
            }

            // Adding in slot order makes the menu follow line index, not the order the enumeration
            // returned the lines.
            for( int i=0; i<linerings.length; i++ )
            {
                if( linerings[i] != null )
                {
                    itemGroup.items.add( linerings[i] );
                }
            }
        }
    }

    public void onItemSelected(int index, Object childId, Object params)
    {
    }

    protected void updateStatus()
    {
        setStatus(createStatus(getTitle()));
    }

    @Override
    protected void onDestroy()
    {
    	// Each entry is recycled before the list is cleared, so the group is empty afterwards.
    	cip.pool.Recyclable iter = itemGroup.items.getCursor();
    	while (iter.isReady())
    	{
    		cip.ui.view.AppRequest request = (cip.ui.view.AppRequest)iter.obtain();
    		request.recycle();
    	}
    	itemGroup.items.clear();
    }

    private final String 			ringListFile = "ringlist.xml";
    private final String 			distinctiveRingListFile = "distinctiveringlist.xml";

}
