/*
 * Settings leaf that binds one system property, shows its current or provisional value, and builds
 * its soft keys from the lock state and editing mode. allocate registers one shared
 * SettingsItemListener on the bound property and on the lock, call count and call preservation
 * properties; deallocate removes them and reverts any uncommitted value. The parent screen drives
 * commit and discard through notifications 6291457 and 6291458 handled in onModelMessage.
 */
package cip.setg;

import cip.ui.view.AuthInputSource;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.comp.LeafModel;
import cip.localization.KateProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.system.SystemManager;
import cip.pool.StringValue2;

/**
 * SettingsItem is the model class for attribute entries under the Settings
 * menu.
 */
class SettingsItem extends LeafModel implements AuthInputSource {

    /**
     * Defaults to true; only the constructors with an explicit flag change it.
     */
    protected boolean active = true;

    /**
     * Null for items built without a property name; the methods here check for that.
     */
    Property property;

    protected String statusKey;

    /**
     * Lock, call count and preservation properties are fetched in allocate and stay null until
     * then.
     */
    protected BooleanProperty lockProperty;

    protected IntegerProperty callCount;

    protected BooleanProperty preservationProperty;

    protected IPropertyListener listener;

    /**
     * Returned by getText; starts empty and is not set in this class.
     */
    protected String value = "";

    private String restrictionKey;

    SettingsItem(String label, String property, 
			String restrictionKey, 
			String statusKey, 
			AppEvent bottomBar) {
		this(label, property, restrictionKey, statusKey, bottomBar, true);
    }

	SettingsItem(String label, String property, 
			String restrictionKey, 
			String statusKey, 
			AppEvent bottomBar, boolean active) {
		this(label, restrictionKey, statusKey, bottomBar, active);
		// Every named property gets SettingsController as its validator, so edits through this
		// item go through that validator.
		this.property = SystemManager.getPropertyManager().getProperty(property);
		this.property.setValidator(SettingsController.getInstance());
    }
	
    SettingsItem(String label, String restrictionKey, 
			String statusKey,
			AppEvent bottomBar, boolean active) {
        super(label, bottomBar);
        // One listener serves the bound property and all three system properties;
        // SettingsItemListener tells them apart by name.
        this.listener = new SettingsItemListener(this);
        this.statusKey = statusKey;
        this.restrictionKey = restrictionKey;
        this.active = active;
	  }

    SettingsItem(String label, String restrictionKey, 
			String statusKey, AppEvent bottomBar) {
    	this(label, restrictionKey, statusKey, bottomBar, true);
    }
    
    /**
     * Called when a user selects a selectable item on the screen
     * @param key the AppItem identifying the softkey which was activated
     */
    @Override
    protected void handleFeature(AppEvent key, int xx) {

        // Soft-key presses are deferred rather than handled here.
        deferFeature(key, xx);

    }

    @Override
    protected void allocate() {
        // Title and data are set before listeners are added, so the first display does not wait
        // for a change event.
        setTitle(getLabel());
        setData(getDisplayValue());
        setFullData(this);
        if (property != null) {
            property.addListener(listener);
        }
        setStatus(createStatus(statusKey));
        
        cip.props.PropertyManagerServices systemManager = 
            SystemManager.getPropertyManager();
        lockProperty =
            (BooleanProperty)systemManager.getProperty("device.settings.lock");
        lockProperty.addListener(listener);
        
        callCount =
            (IntegerProperty)systemManager.getProperty("device.callagent.callcount");
        callCount.addListener(listener);

        preservationProperty =
            (BooleanProperty) systemManager.getProperty("device.callagent."+
                                    "callpreservationisactive");
        preservationProperty.addListener(listener);
        
        // Must follow the lookups above, since updateFeatures reads lockProperty.
        updateFeatures();
    }

    @Override
    protected void deallocate() {
        if (property != null) {
            property.removeListener(listener);
            // Dropping the provisional value means edits not committed by a save are lost when the
            // item is released.
            property.getProvisionalIF().revertProvisionalValue();
        }

        lockProperty.removeListener(listener);
        callCount.removeListener(listener);
        preservationProperty.removeListener(listener);
    }

    protected AppEvent getExtraFeature() {
        return null;
    }

    @Override
    public String getText() {
        return value;
    }

    protected void onValueChanged() {

    }

    protected void updateFeatures() {
        // Slots 0 to 4: slot 2 holds Save while editing and Cancel otherwise, slot 3 Discard while
        // editing, slot 4 Default and slot 1 the extra feature. For example, unlocked, not
        // editing, with a bound restorable property gives [null, null, Cancel, null, Default].
        AppEvent[] sk = new AppEvent[5];
        sk[0] = null;
        sk[1] = null;
        sk[2] = null;

        sk[3] = null;
        sk[4] = null;
        
        if(SettingsController.getInstance().isEditing()){
            sk[2] = EditCommand.create(EditCommand.SAVE, 1046);
            sk[2].setEnabled(true);
            sk[3] = EditCommand.create(EditCommand.DISCARD, 1047);
            sk[3].setEnabled(true);
        } else {
            sk[2] = EditCommand.create(EditCommand.CANCEL, 1016);
            sk[2].setEnabled(true);
        }

        
        // Restoring the default is only offered while the settings are
        // unlocked and a property is bound
        if(!lockProperty.getValue() && property != null) {
            // Default also needs SettingsController to allow restoring for this item's restriction
            // key.
            if (SettingsController.getInstance().canRestoreDefault(restrictionKey)) {
                sk[4] = EditCommand.create(EditCommand.DEFAULT, 1066);
                sk[4].setEnabled(true);
            }
        } else {
            sk[4] = null;
        }

        
        AppEvent extra = getExtraFeature();
        if ( extra != null) {
            sk[1] = extra;

            // Without a bound property the extra feature keeps whatever enabled state it already
            // had.
            if (property != null) {
                sk[1].setEnabled(SettingsController.getInstance().isEditable(property.getName()));
            }
            
            setDynamicFeatures(sk);
        } else {
            sk[1] = null;
            setDynamicFeatures(sk);
        }
    }

    @Override
    protected void onDisturbed() {
        // Soft keys are only rebuilt for a visible, initialized item, but the status line is
        // always reset.
        if (!hidden && isInitialized()) {
            updateFeatures();
        }
        setStatus(createStatus(statusKey));
        super.onDisturbed();
    }

    protected Property getBoundProperty() {
        return property;
    }

   
    @Override
    public boolean isAlphanumeric() {
        return false;
    }

    @Override
    public StringValue2 getInputMode() {
        return KateProperty.NUMERIC;
    }

    
    @Override
    protected void onSelected(){

    }
    
    @Override
    protected void onDeselected(){
        
    }

    
    @Override
    protected void setErrorMessage(String theErrMsg){
        
        super.setErrorMessage(theErrMsg);
        // update softkeys if some changes happened.
        if (!hidden){
            updateFeatures();
        }
    }

    
    @Override
    public String getDisplayValue() {
        // The provisional value wins over the stored one; e.g. stored 5 with a pending 7 shows
        // "7". With no bound property the feature's data is cast to String.
        String s;

        // If there is an bound property then take the text
        if (getBoundProperty() != null) {
            // Check if there is a provisional value
            if (!getBoundProperty().getProvisionalIF().hasProvisionalValue()) {
                // No provisional value, just use the actual value as a string
                s = getBoundProperty().toString();
            } else {
                // Get the provisional value as a string
                s = getBoundProperty().getProvisionalIF().getProvisionalValue()
                        .toString();
            }
        } else {
            // No bound property. In this case use the static string (if any)
            s = (String) getFeature().getData();
        }
        return s;

    }

    @Override
    protected void onModelMessage(int notification, Object notifier, Object data) {

        switch (notification) {
            // 6291457 is sent by LockableMenuItem on save: commit only when a provisional value
            // exists.
            case 6291457:
                if (this.property != null) {
                    // Commit the provisional value 
                    // of the bound property
                    if (property != null
                            && property.getProvisionalIF().hasProvisionalValue()) {
                        property.getProvisionalIF().commitProvisionalValue();
                    }
                }
                
                break;
            // 6291458 comes from cancel or a disturbed screen: always revert.
            case 6291458:
                if (this.property != null) {
                    // Discard the provisional value 
                    // of the bound property
                    property.getProvisionalIF().revertProvisionalValue();
                 }
                
                break;
            default:
                break;
        }
    }

    @Override
    protected void processEvent(int i){
        
    }


    /**
     * Messages from children pass straight up to the parent model, with the notifier dropped.
     */
    @Override
    public void relayModelMessage(int notification, Object notifier, Object data) {

        // forward model message to parent
        this.notifyParentModel(notification, data);

    }
}
