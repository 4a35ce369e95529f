/*
 * Settings list screen that shows a locked or unlocked state and owns the save, cancel and
 * restore-default flow for its group of items. onResume fetches the lock property and registers a
 * LockListener, which calls updateLockState on each lock change; onPause unregisters it. Save
 * validates through SettingsHolder, tells every leaf to commit with notification 6291457 and then
 * commits the group; cancel and onStop send 6291458 so each leaf drops its provisional value.
 */
package cip.setg;

import cip.ui.view.SoftKeyIds;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.NavigationFeatures;
import cip.app.AppDescriptor;
import cip.comp.ComponentView;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.system.SystemManager;

/**
 *  Model class for Settings menu items that can be locked/unlocked
 * depending on Lock Settings property value.
 *
 */
class LockableMenuItem extends ListScreen {

    /**
     * One listener per screen, created with the item, so the same instance is added in onResume
     * and removed in onPause.
     */
    protected IPropertyListener lockListener =
        new LockListener(this);  // Add property listener to monitor lock status
    /**
     * Null until the first onResume, so onPause relies on onResume having run.
     */
    protected BooleanProperty lockProperty;
    private boolean lockable;

    /**
     * Standard constructor.
     */
    public LockableMenuItem (String title, FeatureList parent, String text,
                             cip.comp.ComponentListener l10n, AppEvent key){

        this(title, parent, text, l10n, key, true);
    }


    /**
     * Alternate constructor.
     */
    public LockableMenuItem (String title, FeatureList parent, String text,
            cip.comp.ComponentListener l10n, AppEvent key,
            boolean lockable) {

        super(title, parent, text, l10n, key);
        this.lockable = lockable;
    }


    /**
     * Updates the lock state and the softkeys.
     *
     */
    protected void updateLockState(){

        // Does nothing while the screen is not resumed or was built with lockable false, so such
        // screens never touch their soft keys here.
        if(isResumed() && lockable){
            if (lockProperty.getValue()) {
                getFeature().setState(SoftKeyIds.LOCKED.getId());
            } else {
                getFeature().setState(SoftKeyIds.UNLOCKED.getId());
            }

            // The soft keys are rebuilt after every state change so they match the new lock state.
            setDynamicFeatures(createCommands());
        }
    }


    /**
     * Allocate resources for Settings menu elements.
     * Register for property change events.
     *
     */
    @Override
    protected void onResume(){

        cip.props.PropertyManagerServices systemManager = SystemManager.getPropertyManager();
        lockProperty = (BooleanProperty)
                systemManager.getProperty("device.settings.lock");
        // Registration here is undone in onPause; each resume adds the same listener again, so the
        // two calls must stay paired.
        lockProperty.addListener(lockListener);
        createFeatures();
        super.onResume();
        setStatus(createStatus(statusText));
    }


    /**
     * Deallocate resources for Settings menu elements.
     *
     */
    @Override
    protected void onPause(){
        lockProperty.removeListener(lockListener);
        super.onPause();
    }


    /**
     * Called when softkey items are available for action.
     *
     */
    @Override
    protected void handleEvent(AppEvent key, int code){

        if (key.getData().equals(EditCommand.SAVE)) {

            // An empty message means the group passed validation; any other text is shown for 3000
            // ms and the screen stays open.
            String errMsg = SettingsHolder.getInstance().validate(itemGroup.title);
            if(errMsg.equals("")){
                Object[] prLeaf = itemGroup.getItems().toArray();
                // Leaves commit their own provisional values first; the holder then commits the
                // group only if something was marked modified.
                for (int i = 0; i < prLeaf.length; i++) {
                    // Tell each leaf to commit
                    notifyChildModel(6291457,
                            getName(),
                            this,
                            ((AppRequest) prLeaf[i]).getId());
                }

                if(SettingsHolder.getInstance().isModified()){
                    SettingsHolder.getInstance().commit(itemGroup.title);
                }

                // The modified flag is cleared whether or not a commit ran, so the next edit
                // starts clean.
                SettingsHolder.getInstance().setModified(false);

                getApplicationProxy().showMessage(
                        Phrases.getPhrase(364), 3000, 0);             

                removeMe();
            } else {

                getApplicationProxy().showMessage(errMsg, 3000, 0);
            }

        } else if (key.getData().equals(EditCommand.CANCEL)) {
            
            Object[] prLeaf = itemGroup.getItems().toArray();
            // Here the holder reverts first and the leaves then drop their provisional values, the
            // reverse of the save order.
            if(SettingsHolder.getInstance().isModified()){
                SettingsHolder.getInstance().revert(itemGroup.title);
            }
            for (int i = 0; i < prLeaf.length; i++) {
                // Tell each leaf to discard
                notifyChildModel(6291458,
                        getName(),
                        this,
                        ((AppRequest) prLeaf[i]).getId());
            }
            
            SettingsHolder.getInstance().setModified(false);

            getApplicationProxy().showMessage( 
                        Phrases.getPhrase(394), 3000, 0);             

            removeMe();
        } else if (key.getData().equals(EditCommand.DEFAULT)) {

            // Restore default only shows the status text for this item's label and closes the
            // screen; no leaf notification or commit happens here.
            String errMsg = SettingsHolder.getInstance().getStatusText(itemGroup.title, getLabel());
            getApplicationProxy().showMessage(errMsg, 3000, 0); 

            closeMe(); 
          
        } else {
            
            super.handleEvent(key, code);
        }
    }


    @Override
    protected void onSelectionChanged(int i1){
        
        super.onSelectionChanged(i1);
        updateLockState();
    }


    /**
     * Called if a modal event disturbed the menu; pending changes are
     * discarded.
     *
     */
    @Override
    protected void onStop(){

        // Pending changes are dropped leaf by leaf and a discard message shown; with nothing
        // modified the screen only resets its feature state.
        if(SettingsHolder.getInstance().isModified()) {

            Object[] prLeaf = itemGroup.getItems().toArray();
            for (int i = 0; i < prLeaf.length; i++) {
                // Tell each leaf to discard
                notifyChildModel(6291458,
                        getName(),
                        this,
                        ((AppRequest) prLeaf[i]).getId());
            }

            SettingsHolder.getInstance().setModified(false);

            getApplicationProxy().showMessage( 
                        Phrases.getPhrase(394), 3000, 0);
                       

        }
        
        // Feature state is reset to 0 on every stop, modified or not.
        getFeature().setState(0);
        super.onStop();
    }

    
    /**
     * Creates the softkey items.
     *
     */
    protected void createFeatures() {
        
        // Three slots with only the third filled, holding a Cancel command; updateLockState later
        // replaces this set with createCommands().
        AppEvent[] features = new AppEvent[3];
        features[0] = null;
        features[1] = null;
        features[2] = new AppDescriptor(EditCommand.CANCEL.toString(),
                true, 0, EditCommand.CANCEL,
                1016);

        setDynamicFeatures(features);
    }
   
}
