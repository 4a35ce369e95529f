/*
 * Drives a lamp from two flags: whether the ringer property is active and whether the attached
 * call item is in the active state. An active ringer takes priority over a connected call, and
 * each change of the ringer property updates the lamp at once.
 */
package cip.msg;

import cip.app.AppEvent;
import cip.callagent.CallStateItem;
import cip.comp.ComponentBase;
import cip.comp.ViewState;
import cip.input.userio.InputManager;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.system.SystemManager;

public class RingerIndicatorController extends ComponentBase implements IPropertyListener
{
	private final InputManager inputManager;
	private boolean callConnected = false;
	private boolean ringerEnabled = false;
	
	public RingerIndicatorController()
	{
		// The input manager is resolved once and used for every lamp update.
		inputManager = (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
		
		// If the lookup throws, a warning is logged, no listener is added and the ringer flag
		// stays false.
		try
		{
			BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.ringeractive");
			property.addListener(this);
			
			ringerEnabled = property.getValue();
		}
		catch (PropertyException e)
		{
			if(MessagesLog.isLoggable(LogLevel.WARN)) MessagesLog.logger.warn(this.getClass().getName(), "?",  e.getMessage());
		}
	}
	
	@Override
	protected void onRefresh()
	{
		applyIndicatorState();
	}
	
	private void setCallConnected(boolean state)
	{
		callConnected = state;
	}
	
	private void applyIndicatorState()
	{
		// An active ringer outranks a connected call; with neither, the third setting is used.
		if(ringerEnabled)
			inputManager.lightLamp(8, 0, 7, 0);
		else if(callConnected)
			inputManager.lightLamp(8, 0, 2, 0);
		else
			inputManager.lightLamp(8, 0, 1, 0);
	}

	@Override
	protected void onViewAttached(AppEvent event)
	{
		// Only an exact CallStateItem counts; it marks the component busy and records whether the
		// call is active.
		if (event.getClass() == CallStateItem.class)
		{
			setBusy(true);
			if (((CallStateItem)event).getState() == CallStateItem.activeState.getId())
			{
				setCallConnected(true);
			}
			else
			{
				setCallConnected(false);
			}
		}
	}

	@Override
	protected void onRecordChanged()
	{
	}

	@Override
	protected final void onStart()
	{
	}

	@Override
	protected final void onStop()
	{
		// The connection flag is reset on stop.
		callConnected = false;
		applyIndicatorState();
		inputManager.lightLamp(8, 0, 1, 0);
	}

	@Override
	public void propertyAdded(Property prop)
	{
		propertyChanged(prop);
	}

	@Override
	public void propertyChanged(Property prop)
	{
		// Assumes a BooleanProperty, since only the ringer property registers this listener.
		ringerEnabled = ((BooleanProperty)prop).getValue();
		applyIndicatorState();
	}

	@Override
	public void propertyRemoved(Property prop)
	{
	}

	@Override
	public ViewState computeRecord()
	{
		return getRecord();
	}
	
}
