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

    protected IPropertyListener lockListener =
        new LockListener(this);  // Add property listener to monitor lock status
    protected BooleanProperty lockProperty;
    private boolean lockable;

    /**
     * Standard constructor.
     */
    public LockableMenuItem (String title, FeatureList parent, String text,
                             ComponentView l10n, AppEvent key){

        this(title, parent, text, l10n, key, true);
    }


    /**
     * Alternate constructor.
     */
    public LockableMenuItem (String title, FeatureList parent, String text,
            ComponentView l10n, AppEvent key,
            boolean lockable) {

        super(title, parent, text, l10n, key);
        this.lockable = lockable;
    }


    /**
     * Updates the lock state and the softkeys.
     *
     */
    protected void updateLockState(){

        if(hidden && lockable){
            if (lockProperty.getValue()) {
                setState(SoftKeyIds.LOCKED.getId());
            } else {
                setState(SoftKeyIds.UNLOCKED.getId());
            }

            setDynamicFeatures(getDefaultFeatures());
        }
    }


    /**
     * Allocate resources for Settings menu elements.
     * Register for property change events.
     *
     */
    @Override
    protected void allocate(){

        cip.props.PropertyManagerServices systemManager = SystemManager.getPropertyManager();
        lockProperty = (BooleanProperty)
                systemManager.getProperty("device.settings.lock");
        lockProperty.addListener(lockListener);
        createFeatures();
        setStatus(createStatus(statusKey));
    }


    /**
     * Deallocate resources for Settings menu elements.
     *
     */
    @Override
    protected void deallocate(){
        lockProperty.removeListener(lockListener);
        super.deallocate();
    }


    /**
     * Called when softkey items are available for action.
     *
     */
    @Override
    protected void handleFeature(AppEvent key, int code){

        if (key.getData().equals(EditCommand.SAVE)) {

            String errMsg = SettingsController.getInstance().validate(menuConfig.scope);
            if(errMsg.equals("")){
                Object[] prLeaf = getView().getList().getItems();
                for (int i = 0; i < prLeaf.length; i++) {
                    // Tell each leaf to commit
                    notifyChildModel(6291457,
                            getName(),
                            this,
                            ((AppRequest) prLeaf[i]).getId());
                }

                if(SettingsController.getInstance().isEditing()){
                    SettingsController.getInstance().applyConfig(menuConfig.scope);
                }

                SettingsController.getInstance().setEditing(false);

                getApplicationProxy().showMessage(
                        Phrases.getPhrase(364), 3000, 0);             

                removeMe();
            } else {

                getApplicationProxy().showMessage(errMsg, 3000, 0);
            }

        } else if (key.getData().equals(EditCommand.DISCARD)) {
            
            Object[] prLeaf = getView().getList().getItems();
            if(SettingsController.getInstance().isEditing()){
                SettingsController.getInstance().discardConfig(menuConfig.scope);
            }
            for (int i = 0; i < prLeaf.length; i++) {
                // Tell each leaf to discard
                notifyChildModel(6291458,
                        getName(),
                        this,
                        ((AppRequest) prLeaf[i]).getId());
            }
            
            SettingsController.getInstance().setEditing(false);

            getApplicationProxy().showMessage( 
                        Phrases.getPhrase(394), 3000, 0);             

            removeMe();
        } else if (key.getData().equals(EditCommand.DEFAULT)) {

            String errMsg = SettingsController.getInstance().restoreDefaults(menuConfig.scope, getLabel());
            getApplicationProxy().showMessage(errMsg, 3000, 0); 

            getApplicationProxy().navigate(NavigationFeatures.BACK); 
          
        } else {
            
            super.handleFeature(key, code);
        }
    }


    @Override
    protected void update(int i1){
        
        super.update(i1);
        updateLockState();
    }


    /**
     * Called if a modal event disturbed the menu; pending changes are
     * discarded.
     *
     */
    @Override
    protected void onDisturbed(){

        if(SettingsController.getInstance().isEditing()) {

            Object[] prLeaf = getView().getList().getItems();
            for (int i = 0; i < prLeaf.length; i++) {
                // Tell each leaf to discard
                notifyChildModel(6291458,
                        getName(),
                        this,
                        ((AppRequest) prLeaf[i]).getId());
            }

            SettingsController.getInstance().setEditing(false);

            getApplicationProxy().showMessage( 
                        Phrases.getPhrase(394), 3000, 0);
                       

        }
        
        getFeature().setState(0);
        super.onDisturbed();
    }

    
    /**
     * Creates the softkey items.
     *
     */
    protected void createFeatures() {
        
        AppEvent[] features = new AppEvent[3];
        features[0] = null;
        features[1] = null;
        features[2] = new AppDescriptor(EditCommand.CANCEL.toString(),
                true, 0, EditCommand.CANCEL,
                1016);

        setDynamicFeatures(features);
    }
   
}
