/*
 * A settings menu item that can be bound to a named property. onAttach shows the label and the
 * current value, registers one shared listener on the bound property and on the lock, call count
 * and call preservation properties, and then builds the item's commands. onDetach removes those
 * listeners and reverts any uncommitted provisional value. updateFeatures fills a five-slot
 * dynamic feature array based on the extended-menu mode, the lock state, setting visibility and an
 * optional subclass feature. onCommand commits or reverts the provisional value.
 */
package cip.setg;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ItemComponent;
import cip.input.userio.CharacterListener;
import cip.input.userio.InputManager;
import cip.ui.view.AuthInputSource;
import cip.ui.view.EditCommand;
import cip.localization.KateProperty;
import cip.pool.StringValue2;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.system.SystemManager;

class SettingsItem extends ItemComponent implements AuthInputSource, CharacterListener
{	
	/**
	 * Null when constructed without a property name. SettingsItemListener replaces it with
	 * whichever property instance reports a change.
	 */
	Property property;
	/**
	 * Entry text read by getText and by the subclasses' canSubmit checks.
	 */
	protected String text = "";
	protected String statusName;
	
    /**
     * Assigned in onAttach and read by updateFeatures and SettingsItemListener, so updateFeatures
     * must not run before onAttach has set lockProperty.
     */
    protected BooleanProperty lockProperty;
    protected IntegerProperty callCountProperty;
    protected BooleanProperty callPreservationProperty;
    
	private String settingName;
	protected boolean refreshOnChange = true;
	
	/**
	 * A single listener instance serves all four properties, so the removals in onDetach match
	 * exactly what onAttach added.
	 */
	protected IPropertyListener propertyListener = new SettingsItemListener(this);

	/**
	 * True while the page of the item is open: its value is being edited or its list is shown.
	 */
	protected boolean opened = false;

	/** The keys that startKeyEvents sends to handleKey. */
	private static final KeyEvent[] ENTRY_KEYS = { KeyEvent.KEY_0, KeyEvent.KEY_1, KeyEvent.KEY_2,
		KeyEvent.KEY_3, KeyEvent.KEY_4, KeyEvent.KEY_5, KeyEvent.KEY_6, KeyEvent.KEY_7, KeyEvent.KEY_8,
		KeyEvent.KEY_9, KeyEvent.KEY_STAR, KeyEvent.KEY_HASH };
	/** The features of ENTRY_KEYS while key events are on, else null. */
	private AppDescriptor[] keyFeatures;

	
	/**
	 *	Default refresh property is true
	 */
	SettingsItem(final String contextName, final String settingName, final String statusName, AppEvent defaultFeature)
	{
		this(contextName, settingName, statusName, defaultFeature, true);
	}	
	SettingsItem(final String contextName, String propertyName, final String settingName, final String statusName, AppEvent defaultFeature)
	{
	    this(contextName, propertyName, settingName, statusName, defaultFeature, true);
	}
	SettingsItem(final String contextName, final String settingName, final String statusName, AppEvent defaultFeature, boolean refreshOnChange)
	{
		super(contextName, defaultFeature);
		this.statusName = statusName;
		this.settingName = settingName;
		this.refreshOnChange = refreshOnChange;
	}
	/**
	 * Looks up the property by name and installs the SettingsHolder singleton as its validator, so
	 * provisional values pass through that check.
	 */
	SettingsItem(final String contextName, String propertyName, final String settingName, final String statusName, AppEvent defaultFeature, boolean refreshOnChange)
	{
	    this(contextName, settingName, statusName, defaultFeature, refreshOnChange);
	    property = SystemManager.getPropertyManager().getProperty(propertyName);
	    property.setValidator(SettingsHolder.getInstance());
	}
	
	protected  void handleFeature(AppEvent feature, int target)
	{
		// The page of the item saves or drops its pending value and goes back to its menu; other
		// commands are the menu's.
		if (feature.getData().equals(EditCommand.SAVE) || feature.getData().equals(EditCommand.CANCEL))
		{
			onCommand(feature.getData().equals(EditCommand.SAVE) ? 6291457 : 6291458, null, null);
			// A revert tells no listener: the row shows the value kept.
			setData(getDisplayValue());
			SettingsHolder.getInstance().setModified(false);
			super.closeMe();
		}
		else if (feature.getData().equals(EditCommand.BACK))
		{
			super.closeMe();
		}
		else
		{
			deferFeature(feature, target);
		}
	}

	/**
	 * updateFeatures comes last because it reads lockProperty, which is only assigned just above.
	 */
	protected void onAttach()
	{
		setTitle(getLabel());
		setData(getDisplayValue());
		setFullData(this);

		if (property != null)
		{
			 property.addListener(propertyListener);		
		}
		setStatus(createStatus(statusName));

		// register for lock property
		lockProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.lock");
		lockProperty.addListener(propertyListener);
		
		// register for call count property
        callCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callcount");
        callCountProperty.addListener(propertyListener);
        
        // register for call preservation property
		callPreservationProperty = (BooleanProperty) SystemManager.getPropertyManager()
					.getProperty("device.callagent.callpreservationisactive");
		callPreservationProperty.addListener(propertyListener);
		
		updateFeatures();
	}

	/** The row the page of a single setting shows: the item's label with its value, or the text being typed. */
	final AppDescriptor row = new AppDescriptor("", true, 0, "");

	public void setData(Object data)
	{
		super.setData(data);
		row.setData(data);
	}

	/**
	 * Reverting here means an edit left uncommitted does not show up again the next time the item
	 * is attached.
	 */
	protected void onDetach()
	{
		if (property != null)
		{
			property.removeListener(propertyListener);
			// discard uncommitted changes
			property.getProvisionalIF().revertProvisionalValue();
		}

		// unregister for lock property
		lockProperty.removeListener(propertyListener);
		
		// unregister for call count property
		callCountProperty.removeListener(propertyListener);
		
		// unregister for call preservation property
		callPreservationProperty.removeListener(propertyListener);
		opened = false;
	}

	/**
	 * The page came to the front: it is opened the first time, then its state is set up.
	 */
	protected void onShow()
	{
		if (!opened && opensOnShow())
			onOpen();
		if (opened)
		{
			onStateChanged(0);
			// Text of a secret (alphanumeric) item is typed as characters.
			if (isSecret())
				getInputManager().setCharacterListener(this);
		}
	}

	/** The page left the front: it is set up as it is shown in its menu again. */
	protected void onHide()
	{
		if (isSecret())
			getInputManager().clearCharacterListener(this);
		onRefresh();
	}

	/** Select on an entry of the item's own list acts as its Select command. */
	protected void selectItem(int index)
	{
		handleFeature(EditCommand.create(EditCommand.SELECT), index);
	}

	/** Whether the page is opened as soon as it is shown (else by openMe, e.g. the Edit key). */
	protected boolean opensOnShow()
	{
		return true;
	}

	/** Opens the shown page (for editing); a page not shown is brought to the front. */
	public void openMe()
	{
		if (isFront() && !opened)
		{
			onOpen();
			onShow();
		}
		else
		{
			super.openMe();
		}
	}

	/** Closes an opened page that was opened by openMe; else the page goes back to its menu. */
	public void closeMe()
	{
		if (opened && !opensOnShow())
		{
			opened = false;
			onHide();
		}
		else
		{
			super.closeMe();
		}
	}

	private static InputManager getInputManager()
	{
		return (InputManager) SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
	}

	public void onCharacter(char c)
	{
		addCharacter(String.valueOf(c));
	}

	public void onBackspace()
	{
		backspace();
	}

	/** Opens the page of the item. */
	protected void onOpen()
	{
		opened = true;
	}

	/** The page was opened or came back to the front. */
	protected void onStateChanged(int state)
	{
	}

	/** Sends the keypad keys to handleKey while the page is in front. */
	protected void startKeyEvents()
	{
		if (keyFeatures == null)
		{
			keyFeatures = new AppDescriptor[ENTRY_KEYS.length];
			for (int i = 0; i < ENTRY_KEYS.length; i++)
			{
				keyFeatures[i] = new AppDescriptor("", true, 0, ENTRY_KEYS[i]);
				keyFeatures[i].setContext(this);
			}
		}
		for (int i = 0; i < ENTRY_KEYS.length; i++)
			getApplicationProxy().setKey(ENTRY_KEYS[i], keyFeatures[i]);
	}

	protected void stopKeyEvents()
	{
		if (keyFeatures != null && getApplicationProxy() != null)
		{
			for (int i = 0; i < ENTRY_KEYS.length; i++)
				if (getApplicationProxy().getKey(ENTRY_KEYS[i]) == keyFeatures[i])
					getApplicationProxy().setKey(ENTRY_KEYS[i], null);
		}
	}

	/** A keypad key was pressed while key events are on. */
	protected void handleKey(KeyEvent key)
	{
	}

	public void setValue(AppEvent event, int value)
	{
		// The key features are known by identity: the application sets its own context on them.
		int key = java.util.Arrays.asList(ENTRY_KEYS).indexOf(event.getData());
		if (keyFeatures != null && key >= 0 && keyFeatures[key] == event)
			handleKey((KeyEvent) event.getData());
		else
			super.setValue(event, value);
	}

	/** Appends to the entry text. */
	protected void addCharacter(String characters)
	{
		text = text + characters;
		onTextChanged(text);
	}

	/** Deletes the last character of the entry text, and of the text field shown, which reports its text back. */
	protected void backspace()
	{
		if (text.length() > 0)
			text = text.substring(0, text.length() - 1);
		onTextChanged(text);
		super.backspace();
	}

	/** The entry text changed; it is shown as the item's value. */
	protected void onTextChanged(String newText)
	{
		setData(newText);
	}

	protected AppEvent getExtraFeature()
	{
		return null;
	}
	
	public String getText()
	{
		return (text);
	}

	protected void onPropertyChanged(){}
	
	protected void updateFeatures()
	{
		// All five slots start null, and each rule below fills at most its own slot.
		AppEvent[] features = new AppEvent[5];
		features[0] = null;
		features[1] = null;
		features[2] = null;
		features[3] = null;
		features[4] = null;

		// Extended menu mode puts two edit commands in slots 2 and 3. Otherwise only slot 2 gets a
		// different command.
		if (SettingsHolder.getInstance().isModified() == true)
		{
			features[2] = EditCommand.create(EditCommand.TOKEN_7, 1046);
			features[2].setEnabled(true);
			features[3] = EditCommand.create(EditCommand.TOKEN_5, 1047);
			features[3].setEnabled(true);
		}
		else
		{
			features[2] = EditCommand.create(EditCommand.TOKEN_2, 1016);
			features[2].setEnabled(true);
		}
		
		// A locked item can not have the dynamic feature
		if ((lockProperty.getValue() != false) || (property == null))
		{
		    features[4] = null;
		}
		else
		{
		    if (SettingsHolder.getInstance().isSettingVisible(settingName))
		    {
				features[4] = EditCommand.create(EditCommand.TOKEN_25, 1066);
				features[4].setEnabled(true);
		    }
		}

		// A subclass can supply slot 1. When a property is bound, that feature's enabled state
		// follows SettingsHolder for the property's name; otherwise it keeps whatever state it
		// had.
		AppEvent extraFeature = getExtraFeature();
		if (extraFeature != null)
		{

			features[1] = extraFeature;
			if (property != null)
			{
				features[1].setEnabled(SettingsHolder.getInstance().isSettingEnabled(property.getName()));
			}
			setDynamicFeatures(features);
		}
		else
		{
			features[1] = null;	
			setDynamicFeatures(features);
		}
	}

	/**
	 * Commands are rebuilt only for a live, initialized item, but the status is recreated on every
	 * refresh.
	 */
	protected void onRefresh()
	{
	    if(!disposed && isInitialized())
	        updateFeatures();
        
		setStatus(createStatus(statusName));
	
		super.onRefresh();
	}


	public boolean isSecret()
	{
			return (false);
	}	
	public StringValue2 getSource()
	{
		return (KateProperty.DEFAULT);
	}

	
	protected void onStart()
	{
	}

	protected void onStop()
	{
	}
	
	protected void onLabelChanged(String newLabel)
	{
	    super.onLabelChanged(newLabel);
	    if(!disposed) updateFeatures();
	}
	
	protected Property getBoundProperty()
	{
		return (property);
	}
	/**
	 * A pending provisional value is shown in preference to the committed one. Without a bound
	 * property, the name comes from the feature's data, which must be a String.
	 */
	public String getDisplayValue()
	{
		if (getBoundProperty() != null)
		{
			if (getBoundProperty().getProvisionalIF()
					.hasProvisionalValue() == false)
			{
				return getBoundProperty().toString();
			}
			else
			{
				Object data = getBoundProperty()
					.getProvisionalIF().getProvisionalValue();
				return data.toString();
			}
		}
		else
		{
			return (String)getFeature().getData();
		}
	}
	/**
	 * The first source id commits a pending provisional value and the second discards it. Both do
	 * nothing when no property is bound, and any other id is ignored.
	 */
	protected void onCommand(int srcId,
	        Object command, Object param2)
	{
	    switch (srcId) {
	    case 6291457:
	        if (property != null)
	            if (property.getProvisionalIF().hasProvisionalValue() == true)
	                property.getProvisionalIF().commitProvisionalValue();
	        break;
	    case 6291458:
	        if (property != null)
	            property.getProvisionalIF().revertProvisionalValue();
	        break;
	    default:
		}
	}
		
	protected void onMessage(int command){}

	/**
	 * Only level and data3 reach the parent; data is dropped.
	 */
	public void forwardToParent(final int level, final Object data,final Object data3)
	{
		notifyParentModel(level,data3);
	}
}
