/*
 * Login dialog that checks an entered password against the stored device.settings.password value
 * and, on a match, flips the device.settings.lock flag. Confirm shows an accepted or rejected
 * popup and closes the dialog either way; other events go to the authentication screen.
 * setAuthenticating swaps the help indices of the keypad keys between two ranges, and showPopup
 * keeps at most one popup of its own on screen.
 */
package cip.setg;

import cip.comp.ValueComponentApi;
import cip.ui.view.ItemData;
import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.app.KeyEvent;
import cip.app.AppEvent;
import cip.app.Notification;
import cip.app.MessageService;
import cip.comp.ComponentView;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.system.SystemManager;

/**
 * Login dialog model which toggles the settings lock when the
 * administrator password is entered.
 */
public class PasswordDialog extends cip.ui.view.AuthenticationScreen {
    /**
     * The popup currently shown by this dialog, or null; dismissPopup clears it.
     */
    private Notification popup = null;
    /**
     * Looked up on the first showPopup call and reused after that.
     */
    private MessageService popupManager = null;
    PasswordDialog(String name, ComponentView dialog,
		   String data, AppEvent extra) {

	// The hostname is read once, from its persistent value, when the dialog is built, and the user
	// name is fixed at "administrator".
	super(name, dialog, data, extra,
	    1015, 1016,
	        new cip.ui.view.SettingsRecord(1194,
		        1195,
		        1196,
		        "administrator", "",
			(String) SystemManager.getPropertyManager()
			    .getProperty("device.settings.network.hostname")
				.getPersistentValue(),
		false, true, false),
		1160, 1070);
    }

    @Override
    protected void handleEvent(AppEvent key, int xx) {
	    if (key.getData().equals(EditCommand.CONFIRM)) {
                // Grab input from text field
        String PW = ((ItemData) ((ValueComponentApi) getListItem(1)).getView().getData()).getText();

        // If password is correct, toggle lock status
        if (((String)
            (SystemManager.getPropertyManager()
            .getProperty("device.settings.password").
            getPersistentValue()))
            .equals(PW)) {

            // Toggle lock property status and notify view
            BooleanProperty lockProperty = (BooleanProperty)
                (SystemManager.getPropertyManager()
                    .getProperty("device.settings.lock"));
            // Toggling rather than setting means the same password both locks and unlocks;
            // LockListener and SettingsItemListener watch this property for the menus.
            lockProperty.toggleValue();

            // Password accepted popup
            showPopup(Phrases.getPhrase(658), 0, 0, 3000);

        } else {
            // Password rejected popup
            showPopup(Phrases.getPhrase(840), 0, 0, 3000);

        }

        // Runs after both outcomes, so a wrong password is not retried in the same dialog.
        removeMe();

	} else {
            super.handleEvent(key, xx);
	}
    }

    @Override
    protected void setAuthenticating(boolean extra) {
	// Key n gets base plus n, star base plus 10 and pound base plus 11, with base 1104 while
	// authenticating and 1000 otherwise; for example KEY_7 gets 1111 or 1007.
	if (extra) {
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_0)
		.setHelpIndex(1104);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_1)
		.setHelpIndex(1105);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_2)
		.setHelpIndex(1106);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_3)
		.setHelpIndex(1107);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_4)
		.setHelpIndex(1108);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_5)
		.setHelpIndex(1109);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_6)
		.setHelpIndex(1110);
            getApplicationProxy()
	      .getKey(KeyEvent.KEY_7)
		.setHelpIndex(1111);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_8)
		.setHelpIndex(1112);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_9)
	        .setHelpIndex(1113);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_POUND)
	        .setHelpIndex(1115);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_STAR)
		.setHelpIndex(1114);
	} else {
            getApplicationProxy()
	      .getKey(KeyEvent.KEY_0)
		.setHelpIndex(1000);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_1)
		.setHelpIndex(1001);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_2)
		.setHelpIndex(1002);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_3)
		.setHelpIndex(1003);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_4)
		.setHelpIndex(1004);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_5)
		.setHelpIndex(1005);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_6)
		.setHelpIndex(1006);
            getApplicationProxy()
	      .getKey(KeyEvent.KEY_7)
		.setHelpIndex(1007);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_8)
		.setHelpIndex(1008);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_9)
	        .setHelpIndex(1009);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_POUND)
	        .setHelpIndex(1011);
	    getApplicationProxy()
	      .getKey(KeyEvent.KEY_STAR)
		.setHelpIndex(1010);
        }
    }	

    /**
     * Show pop-up on display.
      * @param text
      * @param frame status to use
      * @param delay to show pop-up
      */
    private void showPopup(String text, int frame, int errorType,
							int delay) {
        // Fetched through the module that serves the MessageService class, only on first use.
        if (popupManager == null) {
            Class unit = MessageService.class;
            popupManager = (MessageService)
                SystemManager.getModuleForClass(unit).getInterface(unit);
        }
        
        // Any earlier popup from this dialog is dismissed first, so the accepted and rejected
        // messages never stack.
        dismissPopup();
        
        popup = new Notification(text, frame, errorType);
        // A delay of zero or less uses the show overload without a delay; both callers pass 3000
        // ms.
        if (delay <= 0) {
            popupManager.show(popup);
        } else {
            popupManager.show(popup, delay);
        }
    }
    
    private void dismissPopup() {
        if (popup != null) {
            popupManager.dismiss(popup);
            popup = null;
        }
    }
}
