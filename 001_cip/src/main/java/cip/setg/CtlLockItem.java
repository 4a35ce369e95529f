/*
 * Shows the CTL information and a separate CTL lock flag. onLoad fetches three properties, listens
 * to the CTL info property and chains the hash property to it, so hash changes reach the info
 * property and then this item. Each info change rebuilds itemGroup as one root request plus a
 * request per usable entry and sets the data text. Lock and Unlock toggle lockProperty2, and
 * CtlLockValueListener then updates the root's state and the soft keys. Soft keys depend on two
 * locks: the inherited lockProperty hides Lock, Unlock and More, while lockProperty2 picks between
 * Lock and Unlock.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.app.AppEvent;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.SoftKeyIds;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CertificateService;
import cip.sec.CtlInfoProperty;
import cip.sec.SecurityConstants;
import cip.system.SystemManager;

/**
* Menu showing the CTL entries and its lock state.
*/
class CtlLockItem extends LockableMenuScreen implements IPropertyListener {
    private IPropertyListener lockListener2;
    CtlInfoProperty ctlInfo;
    /**
     * The CTL lock value, distinct from the inherited lockProperty that gates whether the keys may
     * be offered at all.
     */
    BooleanProperty lockProperty2;
    /** Opened by the user; a standalone page is closed with Back. */
    private boolean opened;
    private final boolean standalone = true;
    private StringProperty ctlHash;

    
    public CtlLockItem(String displayName, FeatureList itemGroup, String text, AppEvent feature, ComponentListener parent) {
        super(displayName, itemGroup, text, parent, feature);
    }
    
    @Override
    protected void onStart() {
        // The commands that setupView builds right after onStart read the CTL lock too.
        lockProperty2 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ctllock");
        super.onStart();
    }

    @Override
    protected void onResume() {
        lockProperty2 = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.ctllock");
        ctlInfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        ctlHash = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlhash");
        ctlInfo.refresh();
        ctlInfo.addListener(this);
        // ctlInfo itself listens to the hash, so a hash change notifies ctlInfo, whose listeners
        // include this item.
        ctlHash.addListener(ctlInfo);
        
        // The state is computed before propertyChanged, which reads getState() when it builds the
        // root request.
        getFeature().setState(computeState(lockProperty2.getValue()));
        propertyChanged(ctlInfo);
        
        lockListener2 = new CtlLockValueListener(this);
        if(lockProperty2 != null) lockProperty2.addListener(lockListener2);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // The registrations made in onLoad are undone here, in reverse order.
        if(lockProperty2 != null) lockProperty2.removeListener(lockListener2);
        ctlInfo.removeListener(this);
        ctlHash.removeListener(ctlInfo);
        super.onPause();
    }
    
    int computeState(boolean tmp) {
        // Returns 0 when no CTL is configured; otherwise returns the ON or OFF code for the lock
        // value.
        if(ctlInfo.isConfigured())
            return tmp ? SoftKeyIds.ON.getId() : SoftKeyIds.OFF.getId();
        else
            return 0;
    }
    
    protected void onNavigate(String caption) {
        opened=true;
        // opened is set even when nothing is built, that is, for a standalone item or a caption
        // naming another item.
        if ( standalone || !getName().equals(caption) ) {
            return;
        } else {
            buildLockedFeatures();
            refresh();
        }
    }

    @Override
    protected void buildLockedFeatures() {
        final AppEvent [] dynFeatures = new AppEvent [3];
        
        // Open is offered only when a CTL is configured; otherwise slot 0 stays null.
        if (ctlInfo.isConfigured())
            dynFeatures[0] = EditCommand.create (EditCommand.OPEN, 1015);
        dynFeatures[1] = null;

        dynFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
        setDynamicFeatures (dynFeatures);
    }    
    
    @Override
    protected AppEvent[] createCommands() {
        final AppEvent [] dynFeatures = new AppEvent [5];
        
        // Lock, Unlock and More appear only while the inherited lock is off; Back is always
        // present. For example, lockProperty2 true gives Unlock.
        if ( !lockProperty.getValue() ) {
            if ( lockProperty2.getValue() ) {
                dynFeatures[1] = EditCommand.create (EditCommand.UNLOCK, 1155);
            } else {
                dynFeatures[1] = EditCommand.create (EditCommand.LOCK, 1156);
            }
            dynFeatures[4] = EditCommand.create (EditCommand.MORE, 1066);
        }
        dynFeatures[2] = EditCommand.create(EditCommand.BACK, 1016);
        
        return dynFeatures;
    }    
        
    @Override
    protected void onOpen() {
        super.onOpen();
        opened=true;
    }
    
    @Override
    protected void handleEvent( AppEvent feature, int type ) {
        if ( feature.getData().equals( EditCommand.OPEN )) {
            onOpen();
        } else if ( feature.getData().equals( EditCommand.BACK ) && standalone ) {
            closeMe();    
        } else if ( feature.getData().equals( EditCommand.UNLOCK ) ||
                    feature.getData().equals( EditCommand.LOCK )) {
            // Only toggles the value here; the change reaches the screen through
            // CtlLockValueListener.
            lockProperty2.toggleValue();
        } else if ( feature.getData().equals( EditCommand.MORE ) ) {
            // With the CTL lock open the trust list is erased; the hash change refreshes the page.
            if ( !lockProperty2.getValue() )
                ((CertificateService)SystemManager.getModuleForClass(CertificateService.class).getInterface(CertificateService.class)).eraseCTL();
            super.handleEvent(feature, type); 
        } else {
            // Any other command is deferred rather than handled here.
            deferFeature( feature, type );
        }
    }
    
    @Override
    protected void onReset() {
        super.onReset();
        getFeature().setState(computeState(lockProperty2.getValue()));
    }
    
    protected void onLockChanged( int newValue ) {
        // Nothing happens without a configured CTL; otherwise Open, if present, is disabled and
        // the screen opens.
        if(ctlInfo.isConfigured()) {
            if(getDynamicFeatures()[0] != null) {
                getDynamicFeatures()[0].setEnabled(false);
                setDynamicFeatures(getDynamicFeatures());
            }
            onOpen();
        }
    }
    
    //ctl info
    @Override
    public void propertyAdded(Property property) {
    }
    
    @Override
    public void propertyRemoved(Property property) {
    }
    
    @Override
    public void propertyChanged(Property property) {
        CtlInfoProperty ctlInfoProperty = (CtlInfoProperty)property;
        // Both variables refer to the same object; ctlInfo is updated so later calls see the
        // notifying instance.
        ctlInfo = (CtlInfoProperty)property;
        
        String dataString;
        if(!ctlInfo.isConfigured())
            dataString = Phrases.getPhrase(758);
        else
            dataString = ctlInfoProperty.getInfoText();
        setStatus(createStatus(dataString));
        
        // A new group is built on every change, so entries never accumulate across notifications.
        itemGroup = new FeatureList("CTL");
        
        AppRequest key=null;
        
        // add root item
        key = new AppRequest(	getFeature().getState(),
                getLabel(),
                getFeature().getData(),
                ValueItemFactory.class,
                Phrases.getPhrase(646),
                SettingsItemFactory.INSTANCE,
                1146);
        itemGroup.items.add(key);
        
        // add child items
        int childType;
        int childPriority=0;
        
        // Entry types 0 and -1 are skipped; types 4, 1, 2, 3 and 7 get fixed priorities and any
        // other type gets 0. For example, type 4 gives 1173.
        for(int i = 0; i < ctlInfoProperty.getEntryCount(); i++) {
            childType = ctlInfo.getEntryType(i);
            if((childType != 0)&&(childType != -1)) {
                childPriority=0;
                if ( childType==4 ){
                    childPriority = 1173;
                } else if ( childType==1 ){
                    childPriority = 1171;
                } else if ( childType==2 ){
                    childPriority = 1172;
                } else if ( childType==3 ){
                    childPriority = 1170;
                } else if ( childType==7 ){
                    childPriority = 1555;
                }
                key = new AppRequest(	ctlInfo.getEntryName(i),
                        ctlInfo.getEntryTitle(i),
                        ValueItemFactory.class,
                        Phrases.getPhrase(646),
                        SettingsItemFactory.INSTANCE,
                        childPriority);
                // Enabled entries get security level appOne and disabled ones appTwo.
                if ( ctlInfo.isEntryEnabled(i) ) {
                    key.setSecurityLevel( SecurityConstants.appOne );
                } else {
                    key.setSecurityLevel( SecurityConstants.appTwo );
                }
                itemGroup.items.add(key);
            }
            
        }
        // A page in front lists the changed trust list at once.
        if (isResumed()) populateItems();
    }
}
