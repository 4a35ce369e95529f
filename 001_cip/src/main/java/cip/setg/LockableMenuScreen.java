/*
 * A settings menu list that follows the device settings lock and commits or reverts its group
 * through SettingsHolder. onLoad registers the lock listener and onUnload removes it, so the two
 * must pair. Save validates the group, notifies each child, commits only if something changed and
 * closes the screen. Cancel reverts first, then notifies each child and closes.
 */
package cip.setg;

import cip.ui.view.FeatureList;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.ListScreen;
import cip.ui.view.SoftKeyIds;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.system.SystemManager;

class LockableMenuScreen extends ListScreen {
    /**
     * applyLockState reads lockProperty, which is set only in onLoad, so no lock change may reach
     * this listener before onLoad.
     */
    protected IPropertyListener lockListener = new LockPropertyListener(this);
    protected BooleanProperty lockProperty;
    private boolean readOnlyFlag;

    public LockableMenuScreen(String name, FeatureList group, String content, ComponentListener menu, AppEvent feature) {
        this(name, group, content, menu, feature, true);
    }

    public LockableMenuScreen(String name, FeatureList group, String content, ComponentListener menu, AppEvent feature, boolean readOnly) {
        super(name, group, content, menu, feature);
        this.readOnlyFlag = readOnly;
    }

    protected void applyLockState() {
        // Only screens built with the read-only flag set follow the lock; the soft keys are
        // rebuilt after each state change.
        if (this.isResumed() && this.readOnlyFlag) {
            if (this.lockProperty.getValue()) {
                this.getFeature().setState(SoftKeyIds.locked.getId());
            } else {
                this.getFeature().setState(SoftKeyIds.unlocked.getId());
            }
            this.setDynamicFeatures(this.createCommands());
        }
    }

    @Override
    protected void onStart() {
        // The commands that setupView builds right after onStart read the lock.
        this.lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
        super.onStart();
    }

    @Override
    protected void onResume() {
        this.lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
        this.lockProperty.addListener(this.lockListener);
        this.buildLockedFeatures();
        // The list builds its entries and commands once the lock is known.
        super.onResume();
        this.setStatus(this.createStatus(this.statusText));
        this.onOpen();
    }

    /** The menu was opened. */
    protected void onOpen() {
    }

    @Override
    protected void onStop() {
        this.onReset();
        super.onStop();
    }

    @Override
    protected void onPause() {
        this.lockProperty.removeListener(this.lockListener);
        super.onPause();
    }

    @Override
    protected void handleEvent(AppEvent editEvent, int feature) {
        if (editEvent.getData().equals(EditCommand.SAVE)) {
            String statusMsg = SettingsHolder.getInstance().validate(this.itemGroup.title);
            // An empty string from validate means the group is valid; any other text is shown and
            // the screen stays open.
            if (statusMsg.equals("")) {
                Object[] components = this.itemGroup.getItems().toArray();
                for (int i = 0; i < components.length; ++i) {
                    // Children are notified one by one in list order, before the group is
                    // committed.
                    this.notifyChildModel(6291457, this.getName(), this, ((AppRequest)components[i]).getId());
                }
                if (SettingsHolder.getInstance().isModified()) {
                    SettingsHolder.getInstance().commit(this.itemGroup.title);
                }
                SettingsHolder.getInstance().setModified(false);
                this.getApplicationProxy().showMessage(Phrases.getPhrase(364), 3000, 0);
                this.removeMe();
            } else {
                this.getApplicationProxy().showMessage(statusMsg, 3000, 0);
            }
        } else if (editEvent.getData().equals(EditCommand.CANCEL)) {
            Object[] components = this.itemGroup.getItems().toArray();
            if (SettingsHolder.getInstance().isModified()) {
                SettingsHolder.getInstance().revert(this.itemGroup.title);
            }
            for (int i = 0; i < components.length; ++i) {
                this.notifyChildModel(6291458, this.getName(), this, ((AppRequest)components[i]).getId());
            }
            SettingsHolder.getInstance().setModified(false);
            this.getApplicationProxy().showMessage(Phrases.getPhrase(394), 3000, 0);
            this.removeMe();
        } else if (editEvent.getData().equals(EditCommand.SHOW_STATUS)) {
            String statusMsg = SettingsHolder.getInstance().getStatusText(this.itemGroup.title, this.getLabel());
            this.getApplicationProxy().showMessage(statusMsg, 3000, 0);
            // Shows the group's status text, then closes the application as feature-inactive.
            this.getApplicationProxy().close(CloseReason.featureInactive);
        } else {
            super.handleEvent(editEvent, feature);
        }
    }

    @Override
    protected void onSelectionChanged(int state) {
        super.onSelectionChanged(state);
        this.applyLockState();
    }

    /** The menu is closed: edits not saved are dropped. */
    protected void onReset() {
        // A reset throws away unsaved edits, telling each child and showing the cancel notice.
        if (SettingsHolder.getInstance().isModified()) {
            SettingsHolder.getInstance().revert(this.itemGroup.title);
            Object[] components = this.itemGroup.getItems().toArray();
            for (int i = 0; i < components.length; ++i) {
                this.notifyChildModel(6291458, this.getName(), this, ((AppRequest)components[i]).getId());
            }
            SettingsHolder.getInstance().setModified(false);
            this.getApplicationProxy().showMessage(Phrases.getPhrase(394), 3000, 0);
        }
        // The feature state goes back to 0 before the parent's reset runs.
        this.getFeature().setState(0);
    }

    protected void buildLockedFeatures() {
        // A locked menu offers only EXIT, in slot 2.
        AppEvent[] menuItems = new AppEvent[]{null, null, new AppDescriptor(EditCommand.EXIT.toString(), true, 0, EditCommand.EXIT, 1016)};
        this.setDynamicFeatures(menuItems);
    }
}
