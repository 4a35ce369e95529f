package javax.microedition.lcdui;

import cip.app.AppDescriptor;
import cip.comp.DataProvider;
import cip.midp.form.ControlItem;
import cip.midp.ui.ItemData;
import cip.midp.ui.SpacerItem;

/**
 * The layout data of a Spacer: only its minimum size; its view reserves the space and draws
 * nothing.
 */
class SpacerPeer extends ItemData {

	SpacerPeer( Spacer spacer ) {
		super( spacer, null );
	}

	@Override
	public ControlItem createPeer( DataProvider dataProvider ) {
		return new SpacerItem( makeUniqueName( "Spacer" ), dataProvider,
			new AppDescriptor( label, true, 0, this ) );
	}
}
