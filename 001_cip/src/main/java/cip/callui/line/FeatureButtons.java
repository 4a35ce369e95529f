/*
 * Keeps one registry of the components shown on line keys, split into line, speed, dynamic and
 * secondary groups, and routes key presses, pushed URIs and feature-flag changes to them. Each
 * attach method stores a component in its group vector at its 1-based number. It also records a
 * SlotRef in slotIndex at the component's key position, so onLineKey can find the component from a
 * key. start must run before key input or pushed URIs are handled, and stop tears everything down
 * and drops the singleton. Help indexes come from per-group tables that updateHelpIndexes may
 * overwrite, and setValue forwards component events to the listener that last supplied such a
 * table.
 */
package cip.callui.line;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallItem;
import cip.callagent.DynamicObject;
import cip.callagent.SecondaryObject;
import cip.callagent.SpeedObject;
import callui.CallUiLog;
import callui.FeatureResource;
import cip.cfg.KeyMap;
import cip.comp.ComponentBase;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.input.userio.LineKeyListener;
import cip.input.userio.LineKeySink;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.Property;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.system.InterfaceProvider;
import cip.system.QueueManager;
import cip.system.SystemManager;

import java.util.Enumeration;
import java.util.Vector;

public final
class FeatureButtons
implements ContextSettings, LineKeyListener,
		   IPropertyListener, UriListener
{
	/**
	 * One resource per group, each given its help index table; start registers only the line,
	 * speed and dynamic ones.
	 */
	private FeatureResource lineResource;
	private FeatureResource speedResource;
	private FeatureResource dynamicResource;
	private FeatureResource secondaryResource;
	
	/**
	 * Source of line key events; start subscribes inputListener to it and stop clears it.
	 */
	private final InputManager inputManager;
	/**
	 * Endpoint built by the queue manager around a LineKeySink, through which line key events
	 * reach onLineKey.
	 */
	private final LineKeyListener inputListener;
	
	// Maps each key slot to the component that currently owns it
	private final Vector slotIndex =
		new Vector(8);

	/**
	 * Line components indexed by call number minus one; positions may hold null after setSize
	 * growth or after removeComponent.
	 */
	private final Vector lineComponents =
		new Vector(8);

	/**
	 * Dynamic components indexed by DynamicObject number minus one, with the same null gaps.
	 */
	private final Vector dynamicComponents =
		new Vector(8);
	
	/**
	 * Secondary components indexed by ringer value minus one.
	 */
	private final Vector secondaryComponents =
		new Vector(8);

	/**
	 * Speed components indexed by ringer value minus one.
	 */
	private final Vector speedComponents =
		new Vector(8);

	/**
	 * Endpoint added to callFeaturesProperty so that its changes reach propertyChanged.
	 */
	private final IPropertyListener propertyListener;

	/**
	 * Delegate for setValue on line events; updateHelpIndexes sets it and clearListener drops it.
	 */
	private ContextSettings lineListener;
	
	/**
	 * Delegate for setValue on speed events, managed the same way as lineListener.
	 */
	private ContextSettings speedListener;
	
	/**
	 * Help index per 1-based line number, entries 1 to 56; entry 0 is padding so a number can
	 * index the table directly. updateHelpIndexes overwrites it in place.
	 */
	private int[] lineHelpIndexes =
	{
		0,
		8012,
		8013,
		8014,
		8015,
		8016,
		8017,
		8018,
		8019,
		8020,
		8021,
		8022,
		8023,
		8024,
		8025,
		8026,
		8027,
		8028,
		8029,
		8030,
		8031,
		8032,
		8033,
		8034,
		8035,
		8036,
		8037,
		8038,
		8039,
		8040,
		8041,
		8042,
		8043,
		8044,
		8045,
		8046,
		8047,
		8171,
		8172,
		8173,
		8174,
		8175,
		8176,
		8177,
		8178,
		8179,
		8180,
		8181,
		8182,
		8183,
		8184,
		8185,
		8186,
		8187,
		8188,
		8189,
		8190,
	};

	/**
	 * Help index per 1-based secondary ringer value, laid out like the line table.
	 */
	private int[] secondaryHelpIndexes =
	{
		0,
		8089,
		8090,
		8091,
		8092,
		8093,
		8094,
		8095,
		8096,
		8097,
		8098,
		8099,
		8100,
		8101,
		8102,
		8103,
		8104,
		8105,
		8106,
		8107,
		8108,
		8109,
		8110,
		8111,
		8112,
		8113,
		8114,
		8115,
		8116,
		8117,
		8118,
		8119,
		8120,
		8121,
		8122,
		8123,
		8124,
		8211,
		8212,
		8213,
		8214,
		8215,
		8216,
		8217,
		8218,
		8219,
		8220,
		8221,
		8222,
		8223,
		8224,
		8225,
		8226,
		8227,
		8228,
		8229,
		8230,
	};
	
	/**
	 * Help index per 1-based dynamic number, laid out like the line table.
	 */
	private int[] dynamicHelpIndexes =
	{
		0,
		8125,
		8126,
		8127,
		8128,
		8129,
		8130,
		8131,
		8132,
		8133,
		8134,
		8135,
		8136,
		8137,
		8138,
		8139,
		8140,
		8141,
		8142,
		8143,
		8144,
		8145,
		8146,
		8147,
		8148,
		8149,
		8150,
		8151,
		8152,
		8153,
		8154,
		8155,
		8156,
		8157,
		8158,
		8159,
		8160,
		8231,
		8232,
		8233,
		8234,
		8235,
		8236,
		8237,
		8238,
		8239,
		8240,
		8241,
		8242,
		8243,
		8244,
		8245,
		8246,
		8247,
		8248,
		8249,
		8250,
	};
	
	/**
	 * Help index per 1-based speed ringer value; updateHelpIndexes may overwrite it.
	 */
	private int[] speedHelpIndexes =
	{
		0,
		8048,
		8049,
		8050,
		8051,
		8052,
		8053,
		8054,
		8055,
		8056,
		8057,
		8058,
		8059,
		8060,
		8061,
		8062,
		8063,
		8064,
		8065,
		8066,
		8067,
		8068,
		8069,
		8070,
		8071,
		8072,
		8073,
		8074,
		8075,
		8076,
		8077,
		8078,
		8079,
		8080,
		8081,
		8082,
		8083,
		8191,
		8192,
		8193,
		8194,
		8195,
		8196,
		8197,
		8198,
		8199,
		8200,
		8201,
		8202,
		8203,
		8204,
		8205,
		8206,
		8207,
		8208,
		8209,
		8210,
	};

	/**
	 * There are 56 entries and start() reads one per line key, so KeyMap.getTotalSlots() must
	 * not exceed 56.
	 */
	private static final String[] lineKeys =
	{
		"Key:Line1", "Key:Line2", "Key:Line3", "Key:Line4",
		"Key:Line5", "Key:Line6", "Key:Line7", "Key:Line8",
		"Key:Line9", "Key:Line10", "Key:Line11", "Key:Line12",
		"Key:Line13", "Key:Line14", "Key:Line15", "Key:Line16",
		"Key:Line17", "Key:Line18", "Key:Line19", "Key:Line20",
		"Key:Line21", "Key:Line22", "Key:Line23", "Key:Line24",
		"Key:Line25", "Key:Line26", "Key:Line27", "Key:Line28",
		"Key:Line29", "Key:Line30", "Key:Line31", "Key:Line32",
		"Key:Line33", "Key:Line34", "Key:Line35", "Key:Line36",
		"Key:Line37", "Key:Line38", "Key:Line39", "Key:Line40",
		"Key:Line41", "Key:Line42", "Key:Line43", "Key:Line44",
		"Key:Line45", "Key:Line46", "Key:Line47", "Key:Line48",
		"Key:Line49", "Key:Line50", "Key:Line51", "Key:Line52",
		"Key:Line53", "Key:Line54", "Key:Line55", "Key:Line56",
	};
	
	/**
	 * One push URI binding per key slot; start fills it and stop unregisters each entry, so
	 * entries are null before the first start.
	 */
	private final PushUri[] keyBindings =
		new PushUri[KeyMap.getTotalSlots()];
	
	/**
	 * Source of the call-features flag that drives setFeatures and component visibility.
	 */
	private CallFeaturesProperty callFeaturesProperty;
	
	/**
	 * Makes repeated start or stop calls do nothing.
	 */
	private boolean started =
		false;
	
	/**
	 * Singleton; stop resets it to null so a later createInstance builds a new object.
	 */
	private static FeatureButtons instance =
		null;

	private
	FeatureButtons(QueueManager queueManager)
	{
		this.lineResource = new FeatureResource("resource.line",
												false,
												this,
												this.lineHelpIndexes);
		
		this.speedResource = new FeatureResource("resource.speed",
												 false,
												 this,
												 this.speedHelpIndexes);
		
		this.dynamicResource = new FeatureResource("resource.dynamicfeature",
			 									   false,
			 									   this,
			 									   this.dynamicHelpIndexes);
		
		this.secondaryResource = new FeatureResource("resource.dynamicfeature",
			 									     false,
				 									 this,
				 									 this.secondaryHelpIndexes);
		
		InterfaceProvider interfaceProvider =
			SystemManager.getModuleForClass(InputManager.class);
		
		this.inputListener = (LineKeyListener) queueManager.
			createEndpoint(new LineKeySink(this), LineKeyListener.family);
		
		this.inputManager = (InputManager) interfaceProvider.
			getInterface(InputManager.class);

		this.propertyListener = (IPropertyListener) queueManager.
			createEndpoint(new IPropertyListener$Dispatcher(this),
						   IPropertyListener.propertyEventFamily);

		this.callFeaturesProperty = (CallFeaturesProperty) SystemManager.getPropertyManager().
			getProperty("device.callagent.callfeaturesenabled");
		
		this.callFeaturesProperty.addListener(this.propertyListener);
		
		// Applies the current flag once at construction; the component vectors are still empty
		// here, so it has no visible effect until components attach.
		propertyChanged(this.callFeaturesProperty);
	}

	/**
	 * Returns null before createInstance and after stop.
	 */
	public static
	FeatureButtons getInstance()
	{
		return FeatureButtons.instance;
	}
	
	/**
	 * Builds the singleton on the first call; later calls ignore queueManager and return the
	 * existing object.
	 */
	public static
	FeatureButtons createInstance(QueueManager queueManager)
	{
		if (FeatureButtons.instance == null)
		{
			FeatureButtons.instance = new FeatureButtons(queueManager);
		}

		return FeatureButtons.instance;
	}
	
	public void
	start()
	{
		if (!this.started)
		{		
			this.started = true;

			SystemManager.registerModule(this.lineResource);
			this.lineResource.setEnabled(true);
			SystemManager.registerModule(this.speedResource);
			this.speedResource.setEnabled(true);
			SystemManager.registerModule(this.dynamicResource);
			this.dynamicResource.setEnabled(true);
			
			this.inputManager.addListener(this.inputListener,
										  LineKeyListener.class);
			// Slot i is bound to the URI for key i+1, so slot 0 gets Key:Line1.
			for (int i = 0; i < this.keyBindings.length; i++)
			{
				this.keyBindings[i] = new PushUri(this, lineKeys[i]);
			}
		}
	}
	
	public void
	stop()
	{
		if (this.started)
		{
			this.started = false;

			// Each resource is disabled before it is unregistered, the reverse of the order in
			// start.
			this.lineResource.setEnabled(false);
			SystemManager.unregisterModule(this.lineResource);
			this.speedResource.setEnabled(false);
			SystemManager.unregisterModule(this.speedResource);
			this.dynamicResource.setEnabled(false);
			SystemManager.unregisterModule(this.dynamicResource);

			this.inputManager.clearLineKeyListener(this.inputListener);

			// Components are stopped before the vectors and slotIndex are emptied, so no SlotRef
			// is left pointing at a stopped component.
			destroyAll(this.lineComponents);
			this.lineComponents.removeAllElements();
			
			destroyAll(this.speedComponents);
			this.speedComponents.removeAllElements();
			
			destroyAll(this.dynamicComponents);
			this.dynamicComponents.removeAllElements();

			destroyAll(this.secondaryComponents);
			this.secondaryComponents.removeAllElements();
			
			this.slotIndex.removeAllElements();
			
			this.callFeaturesProperty.removeListener(this.propertyListener);
			
			for(int i=0; i<this.keyBindings.length; i++)
				this.keyBindings[i].unregister();

			FeatureButtons.instance =
				null;
		}
	}
	
	/**
	 * Stops every non-null component, skipping the null gaps; emptying the vector is left to the
	 * caller.
	 */
	private void
	destroyAll(Vector vector)
	{
		Enumeration enumeration;
		Object obj;
		
		enumeration = vector.elements();
		
		while (enumeration.hasMoreElements())
		{
			obj = enumeration.nextElement();
			
			if (obj != null)
			{
				((ComponentBase)obj).stop();
			}
		}
	}

	/**
	 * Takes a replacement help table from a resource, keeps its listener as the setValue delegate
	 * and reapplies the help indexes to attached components; calls for any other resource are
	 * ignored.
	 */
	public void
	updateHelpIndexes(ContextSettings listener,
					  FeatureResource resource,
					  int[] helpIndexes)
	{
		if (resource == this.lineResource)
		{	
			this.lineListener = listener;
			
			// Copies over the start of the table, so a shorter array leaves later entries
			// unchanged and one longer than the table throws.
			System.arraycopy(helpIndexes,
							 0,
							 this.lineHelpIndexes,
							 0,
							 helpIndexes.length);
			for (int i=0; i<this.lineComponents.size(); i++)
			{
				ComponentBase component = (ComponentBase) lineComponents.elementAt(i);
				if (component != null)
				{
					CallItem call = (CallItem)component.getView().getData();
					// Position i holds call number i+1, so position 0 uses entry 1; priority 2
					// calls keep the fixed index that attachLineComponent gives them.
					int pos = i + 1;
					if (call.getPriority() == 2)
						component.setHelpIndex(8163);
					else
						component.setHelpIndex(lineHelpIndexes[pos]);
				}
			}
		}
		else if (resource == this.speedResource)
		{
			this.speedListener = listener;
			
			System.arraycopy(helpIndexes,
			 0,
			 this.speedHelpIndexes,
			 0,
			 helpIndexes.length);

			// Same i+1 mapping as for lines, read from the incoming array rather than the copied
			// table.
			for (int i=0; i<this.speedComponents.size(); i++)
			{
				Object obj = this.speedComponents.elementAt(i);
				if (obj != null)
				{
					((ComponentBase)obj).setHelpIndex(helpIndexes[i+1]);
				}
			}
		}
	}
	
	/**
	 * Drops the delegate so setValue stops forwarding events for that group.
	 */
	public void
	clearListener(FeatureResource resource)
	{
		if (resource == this.lineResource)
		{	
			this.lineListener = null;
		}
		else if (resource == this.speedResource)
		{
			this.speedListener = null;
		}
	}

	/**
	 * Finds the component on a key through slotIndex and moves it to a pressed or released state;
	 * keys with no stored SlotRef are ignored.
	 */
	@Override
	public void
	onLineKey(int line, KeyAction action)
	{
		// The line values passed to storeComponent must be in this same zero-based space for the
		// lookup to find them.
		int index = KeyMap.toZeroBased(line);
		Object obj;
		AppEvent appEvent;

		if (this.slotIndex != null && index < this.slotIndex.size())
		{
			obj = this.slotIndex.elementAt(index);

			if (obj != null)
			{
				appEvent = ((SlotRef) obj).getComponent().getView();
				if (appEvent != null && appEvent instanceof DynamicObject)
				{
					DynamicObject dynObj = (DynamicObject)appEvent;
					// A dynamic entry with an empty label and priority 0 is treated as inactive,
					// so its key does nothing.
					if(dynObj.getLabel().equals("") && dynObj.getPriority() == 0)
					{
						CallUiLog.loggerFactory.error(this.getClass().getName(), "?", "The key is a PLK in SRST mode," +
							" ignore it." );
						return;
					}
				}

				// RELEASED sets index 4 and PRESSED sets 2; any other action leaves the component
				// unchanged.
				if (action == KeyAction.RELEASED)
				{
					((SlotRef)obj).getComponent().setIndex(4);
				}
				else if (action == KeyAction.PRESSED)
				{
					((SlotRef)obj).getComponent().setIndex(2);
				}
			}
		}
	}

	/**
	 * Picks the group by exact class, so subclasses never match: line when the event's data is a
	 * CallItem, speed when the event itself is a SpeedObject. The event is forwarded only when its
	 * data object wants this command.
	 */
	@Override
	public void
	setValue(AppEvent event,int command)
	{
		ContextSettings delegate = null;
		
		if (event.getData().getClass() == CallItem.class)
		{
			delegate = this.lineListener;
		}
		else if (event.getClass() == SpeedObject.class)
		{
			delegate = this.speedListener;
		}

		if ((delegate != null)
		&& ((AppEvent)event.getData())
				.wantsInvocation(command))
		{
			delegate.setValue(event,command);
		}
	}

	/**
	 * Turns a pushed Key:LineN URI into a press followed by a release on that key, then reports
	 * success; other URIs get no result.
	 */
	@Override
	public void
	handleUri(String uri, PushRequest pushRequest)
	{
		if(uri.startsWith("Key:Line"))
		{
			// For Key:Line3 the suffix 3 goes through KeyMap.identity before onLineKey; a
			// non-numeric suffix makes parseInt throw.
			int keyId = KeyMap.identity(Integer.parseInt(uri.substring("Key:Line".length(), uri.length())));
			onLineKey(keyId, KeyAction.PRESSED);
			onLineKey(keyId, KeyAction.RELEASED);
			pushRequest.addItemResult(uri, "Success", 0);
		}
	}

	/**
	 * Priority URIs are accepted and do nothing.
	 */
	@Override
	public void
	handleUriWithPriority(String uri, int priority, PushRequest pushRequest) { }

	public void
	onResourceChanged(AppEvent appEvent, FeatureResource resource)
	{
	}

	/**
	 * Only the call-features flag matters; other properties are ignored.
	 */
	@Override
	public void
	propertyChanged(Property property)
	{
		if (property.getName().equals("device.callagent.callfeaturesenabled"))
		{
			setComponentsEnabled(
				((CallFeaturesProperty)property).getValue());
		}
	}

	/**
	 * The call number picks the help entry and vector position, while the view's line number picks
	 * the slotIndex position; setting this object as listener routes the view's events to
	 * setValue.
	 */
	public void
	attachLineComponent(CallLineView appView)
	{
		AppDescriptor component = (AppDescriptor)appView.getView();
		CallItem call = (CallItem) appView.getView().getData();
		int number = call.getNumber();
		int line = appView.getLineNumber();
		
		this.lineResource.dispatchView(call);
		component.setListener(this);
		
		// Priority 2 calls use one fixed help index instead of the per-number entry.
		if (call.getPriority() == 2)
			component.setHelpIndex(8163);
		else
			component.setHelpIndex(this.lineHelpIndexes[number]);
		// A new component takes the current flag at once instead of waiting for the next property
		// change.
		component.setFeatures(this.callFeaturesProperty.getValue());
		
		storeComponent(this.lineComponents,
					   line,
					   number,
					   appView);
	}

	/**
	 * The ringer value serves as the 1-based speed number for both the help table and the vector
	 * position.
	 */
	public void
	attachSpeedComponent(LineDisplayModel lineDisplayModel)
	{
		SpeedObject speedComponent = (SpeedObject)lineDisplayModel.getView();
		int number = speedComponent.getRingerValue();
		int line = lineDisplayModel.getIndex();
		
		this.speedResource.dispatchView(speedComponent);
		speedComponent.setHelpIndex(this.speedHelpIndexes[number]);
		speedComponent.setFeatures(this.callFeaturesProperty.getValue());
		
		storeComponent(this.speedComponents,
					   line,
					   number,
					   lineDisplayModel);
	}

	/**
	 * Dynamic views are keyed by getNumber and secondary views by getRingerValue; any other view
	 * leaves vector null, so storeComponent stores nothing.
	 */
	public void
	attachDynamicComponent(InputFieldModel inputFieldModel)
	{
		int number = 0;
		int line = inputFieldModel.getIndex();
		AppEvent appEvent = inputFieldModel.getView();
		Vector vector = null;
		if (appEvent instanceof DynamicObject)
		{	
			number =
					((DynamicObject)inputFieldModel.getView()).getNumber();
			vector = dynamicComponents;
			this.dynamicResource.dispatchView(appEvent);
			appEvent.setHelpIndex(dynamicHelpIndexes[number]);
			// Only the two typeCode priorities take the features flag, matching the ones
			// setComponentsEnabled toggles.
			if (((DynamicObject)appEvent).getPriority() == DynamicObject.typeCodeA.intValue() ||
					((DynamicObject)appEvent).getPriority() == DynamicObject.typeCodeB.intValue())
				appEvent.setFeatures(this.callFeaturesProperty.getValue());
		}
		else if (appEvent instanceof SecondaryObject)
		{
			number =
					((SecondaryObject)inputFieldModel.getView()).getRingerValue();
			vector = secondaryComponents;
			this.secondaryResource.dispatchView(appEvent);
			appEvent.setHelpIndex(secondaryHelpIndexes[number]);

		} 

		storeComponent(vector, line, number, inputFieldModel);
	}

	/**
	 * Stops and forgets every component as stop does, but keeps resources, listeners and push
	 * bindings in place.
	 */
	public void
	clearAll()
	{
		destroyAll(this.lineComponents);
		this.lineComponents.removeAllElements();
		destroyAll(this.speedComponents);
		this.speedComponents.removeAllElements();
		destroyAll(this.dynamicComponents);
		this.dynamicComponents.removeAllElements();
		destroyAll(this.secondaryComponents);
		this.secondaryComponents.removeAllElements();
		
		this.slotIndex.removeAllElements();
	}
	
	/**
	 * Stops and removes the line component at this call's number and clears its key slot.
	 */
	public void
	registerLine(AppEvent v)
	{
		removeComponent(this.lineComponents,
						((CallItem)v).getNumber());
	}

	/**
	 * The exact class check picks the group; subclasses of either type are not removed.
	 */
	public void
	registerDynamic(AppEvent v)
	{
		if (v.getClass() == SecondaryObject.class)
		{
			removeComponent(this.secondaryComponents,
							((SecondaryObject)v).getRingerValue());
		}
		else if (v.getClass() == DynamicObject.class)
		{
			removeComponent(this.dynamicComponents,
							((DynamicObject)v).getNumber());
		}
	}

	/**
	 * Stops and removes the speed component at this ringer value and clears its key slot.
	 */
	public void
	registerSpeed(AppEvent v)
	{
		removeComponent(this.speedComponents,
						((SpeedObject)v).getRingerValue());
	}

	private void
	storeComponent(Vector vector,
				   int line,
				   int number,
				   ComponentBase component)
	{
		if (vector != null)
		{
			number -= 1;

			if (number >= vector.size())
			{
				vector.setSize(number + 1);
			}
			
			vector.setElementAt(component, number);

			
			// SlotRef subtracts one again, so it reads position 2 for number 3; it holds the
			// vector, so the key reaches whatever is stored there later.
			SlotRef ref = new SlotRef(number + 1, vector);
			
			if (line >= this.slotIndex.size())
			{
				this.slotIndex.setSize(line + 1);
			}
			
			this.slotIndex.setElementAt(ref, line);
		}
	}

	/**
	 * Stops the component at a 1-based number, nulls its entry and clears the key slot the
	 * component itself records; a number past the end or an empty entry changes nothing.
	 */
	private void
	removeComponent(Vector vector, int number)
	{
		if (vector != null)
		{
			int lineNumber = number - 1;
			// This starts out of range, so the slot entry is cleared only when the stored
			// component is a CallLineView, LineDisplayModel or InputFieldModel.
			int index = slotIndex.size();
			Object obj;
			
			if (lineNumber < vector.size())
			{
				obj = vector.elementAt(lineNumber);

				if (obj != null)
				{
					((ComponentBase)obj).stop();
					
					if (obj instanceof CallLineView)
					{
						index = ((CallLineView)obj).getLineNumber();
					}
					else if (obj instanceof LineDisplayModel)
					{
						index = ((LineDisplayModel)obj).getIndex();
					}
					else if (obj instanceof InputFieldModel)
					{
						index = ((InputFieldModel)obj).getIndex();
					}

					vector.setElementAt(null, lineNumber);
				}
			}
			
			if (index < this.slotIndex.size())
			{
				this.slotIndex.setElementAt(null, index);
			}
		}
	}
	
	/**
	 * Swaps the view of a line component already attached at the call's number; a non-CallItem
	 * argument targets position 0.
	 */
	public void
	updateLine(AppEvent v)
	{
		int number = 0;
		
		if (v instanceof CallItem)
		{
			number = ((CallItem)v).getNumber() - 1;
		}

		((ComponentBase)lineComponents.elementAt(number)).setView(v);
	}

	/**
	 * Secondary views only get the view swapped; dynamic views also get their help index and
	 * features flag refreshed, then changed() is called.
	 */
	public void
	updateDynamic(AppEvent v)
	{
		int number = 0;
		
		if (v instanceof SecondaryObject)
		{
			number = ((SecondaryObject)v).getRingerValue() - 1;
			((ComponentBase)secondaryComponents.elementAt(number)).setView(v);
		}
		
		if (v instanceof DynamicObject)
		{
			number = ((DynamicObject)v).getNumber() - 1;
			((ComponentBase)dynamicComponents.elementAt(number)).setView(v);
			// number was lowered by one, so number+1 gives back the 1-based dynamic number for the
			// table.
			v.setHelpIndex(dynamicHelpIndexes[number + 1]);
			if (((DynamicObject)v).getPriority() == DynamicObject.typeCodeA.intValue() ||
					((DynamicObject)v).getPriority() == DynamicObject.typeCodeB.intValue())
			{	
				v.setFeatures(this.callFeaturesProperty.getValue());
			}
				
			v.changed();
		}
	}

	/**
	 * Swaps the view of a speed component already attached at the ringer value; a non-SpeedObject
	 * argument targets position 0.
	 */
	public void
	updateSpeed(AppEvent v)
	{
		int number = 0;
		
		if (v instanceof SpeedObject)
		{
			number = ((SpeedObject)v).getRingerValue() - 1;
		}

		((ComponentBase)speedComponents.elementAt(number)).setView(v);
	}

	/**
	 * Property additions need no action.
	 */
	@Override
	public void
	propertyAdded(Property property)
	{
	}

	/**
	 * Property removals need no action.
	 */
	@Override
	public void
	propertyRemoved(Property property)
	{
	}

	/**
	 * Shows or hides components by the flag: all line and speed components, only dynamic ones with
	 * a typeCode priority, and no secondary ones.
	 */
	private void
	setComponentsEnabled(boolean enabled)
	{
		Object component;
		
		if (this.lineComponents != null)
		{
			for(int i = 0; i < this.lineComponents.size(); i++)
			{
				component = this.lineComponents.elementAt(i);

				if (component != null)
				{
					((ComponentBase)component).setVisible(enabled);
				}
			}
		}
		
		if (this.speedComponents != null)
		{
			for(int i=0; i < this.speedComponents.size(); i++)
			{
				component = this.speedComponents.elementAt(i);

				if (component != null)
				{
					((ComponentBase)component).setVisible(enabled);
				}
			}
		}
		
		if (this.dynamicComponents != null)
		{
			for(int i=0; i < this.dynamicComponents.size(); i++)
			{
				component = this.dynamicComponents.elementAt(i);

				if (component != null)
				{
					DynamicObject dynObj = (DynamicObject)((ComponentBase)component).getView();
					int priority = dynObj.getPriority();
					if (priority == DynamicObject.typeCodeA.intValue() ||
							priority == DynamicObject.typeCodeB.intValue())
					{
						((ComponentBase)component).setVisible(enabled);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the vector size, which counts null gaps: with only call number 4 attached it returns
	 * 4.
	 */
	public int
	lineCount()
	{
		return this.lineComponents.size();
	}
}
