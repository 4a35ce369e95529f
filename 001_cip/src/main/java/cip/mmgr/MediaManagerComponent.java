/*
 * Builds the media manager component, wiring a model, a view that wraps an MMFullDisplay, and the
 * controller.
 */
package cip.mmgr;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.AppScreen;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.setg.SettingsItemFactory;

class MediaManagerComponent extends AppScreen
{
	private MediaManagerModel mediaModel;

	private ComponentId mediaController;

	public MediaManagerComponent (MediaManager manager)
	{
		super (null, null, new ComponentId ("MediaManager"), manager, null);

		// One context is shared by the model and the display.
		AppEvent context = new AppDescriptor("", false, 0, null);
		setModel (new MediaManagerModel (context, manager));
		setView (new MediaManagerView (new ComponentBinding (
				new MMFullDisplay (SettingsItemFactory.INSTANCE, context))));
		// Must follow setModel and setView, because the controller is attached to whatever they
		// stored.
		mediaModel = (MediaManagerModel) getModel ();
		mediaController = getController ();
		mediaController.attachModel (getModel ());
		mediaController.attachView (getView ());
	}
}
