/*
 * Menu listing one Yes or No call wait entry per line whose feature id is 9 and whose name is
 * non-empty. Save validates the list through ChangeTracker, sends each entry's model to its child,
 * commits if anything was modified and then closes. Cancel reverts first, then sends the models
 * back the same way. Restore asks ChangeTracker to restore and closes the application. destroy
 * releases every entry before clearing the list.
 */
package cip.setg;

import cip.ui.view.EditCommand;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.app.AppCommand;
import cip.app.AppEvent;
import cip.cfg.LineCountConfig;
import cip.localization.Phrases;
import cip.sipcc.SipLineProperty;

class CallWaitMenu extends cip.ui.view.ListScreen {

    
    public CallWaitMenu(String key, FeatureList am, String title, cip.comp.ComponentListener model, AppEvent features) {
        super(key, am, title, model, features, 1015, 1016);
        // Add the call wait choice items.
        itemGroup = new FeatureList("Line Call Wait Prefs");
        // menuList has just been replaced by a new, empty list, so the entries shown come only
        // from the loop below.
        FeatureList list = itemGroup;
        // Lines are numbered from 1 up to and including the configured line count.
        for (int i = 1; i <= LineCountConfig.getLineCount(); i++) {
            // only show active call wait items
            if (SipLineProperty.getInstance(i).featureID == 9 && SipLineProperty.getInstance(i).name.length() != 0) {
                int status = SipLineProperty.getInstance(i).callWaiting;
                // Example: status 1 or 3 shows Yes; status 0 or 2 shows No.
                boolean flag = ((status == 1) || (status == 3)) ? true: false;
                AppRequest mi = new AppRequest(Phrases.getPhrase(1048) + " " + i + ": " + SipLineProperty.getInstance(i).name,
						flag ? "Yes" : "No", ValueItemFactory.class, Phrases.getPhrase(646), 
						SettingsItemFactory.INSTANCE, 1535);
                list.items.add(mi);
            }
        }
    }

    @Override
    public void onResult(int fromState, Object abouState, Object notice) {
        // A child's notice clears the matching entry's component, if one is found, and the menu is
        // reopened in either case.
        AppRequest item = findItem((String)notice);
        if (item != null) {
            item.clearComponent();
        }
        openMe();
    }

    @Override
    protected void onStart() {
        setStatus(createStatus(statusText));
    }

    @Override
    protected void onDestroy() {
		cip.pool.ObjectQueue iter = itemGroup.items.iterator();
		while (iter.hasNext()) {
            ((AppRequest)iter.next()).release();
        }
        itemGroup.items.clear();
    }
    
    @Override
    protected void handleEvent(AppEvent item, int value) {
        if (item.getData() == EditCommand.SAVE) {
            // An empty message means the list is valid; any other message is shown for 3 seconds
            // and the menu stays open.
            String errormsg = SettingsHolder.getInstance().validate(itemGroup.title);
            if (errormsg.equals("")) {
    			Object[] returnModels = itemGroup.getItems().toArray();
    			for (int i=0; i < returnModels.length; i++) {
    				notifyChildModel(6291457, getName(), this, ((AppRequest)returnModels[i]).getId());
    			}
			
    			if (SettingsHolder.getInstance().isModified()) SettingsHolder.getInstance().commit(itemGroup.title);
    			// The flag is cleared even when nothing was committed, so the next edit starts
    			// from an unmodified state.
    			SettingsHolder.getInstance().setModified(false);
			
    			getApplicationProxy().showMessage(Phrases.getPhrase(364), 3000, 0);
			
    			removeMe();
            } else {
    			getApplicationProxy().showMessage(errormsg, 3000, 0);
            }
        } else if (item.getData() == EditCommand.CANCEL) {
			Object[] returnModels = itemGroup.getItems().toArray();

			// Revert runs before the cancel notice goes out to each entry's model.
			if (SettingsHolder.getInstance().isModified()) SettingsHolder.getInstance().revert(itemGroup.title);

    		for (int i=0; i < returnModels.length; i++) {
    			notifyChildModel(6291458, getName(), this, ((AppRequest)returnModels[i]).getId());
    		}

			SettingsHolder.getInstance().setModified(false);

    		getApplicationProxy().showMessage(Phrases.getPhrase(394), 3000, 0);

    		removeMe();
        } else if (item.getData() == EditCommand.RESTORE) {
			String errormsg = SettingsHolder.getInstance().getStatusText(itemGroup.title,getLabel());
			getApplicationProxy().showMessage(errormsg, 3000, 0);
            getApplicationProxy().close();
        } else {
            super.handleEvent(item, value);
        }
    }
}
