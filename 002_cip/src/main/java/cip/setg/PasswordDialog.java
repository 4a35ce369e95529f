package cip.setg;

import cip.app.AppEvent;
import cip.app.AppItem;
import cip.app.Popup;
import cip.app.PopupManager;
import cip.comp.ComponentView;
import cip.comp.ItemHolder;
import cip.go4.DialogModel;
import cip.go4.InputFieldConfig;
import cip.go4.SoftKeys;
import cip.go4.TextField;
import cip.l10n.MessageCatalog;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/**
 * Login dialog model which toggles the settings lock when the
 * administrator password is entered.
 */
public class PasswordDialog extends DialogModel {
    private Popup popup = null;
    private PopupManager popupManager = null;
    PasswordDialog(String name, ComponentView dialog,
		   String data, AppItem extra) {

	super(name, dialog, data, extra,
	    1015, 1016,
	        new InputFieldConfig(1194,
		        1195,
		        1196,
		        "administrator", "",
			(String) SystemManager.getInstance()
			    .getProperty("device.settings.network.hostname")
				.getPersistentValue(),
		false, true, false),
		1160, 1070);
    }

    @Override
    protected void handleFeature(AppItem key, int xx) {
	    if (key.getData().equals(SoftKeys.SUBMIT)) {
                // Grab input from text field
        String PW = ((TextField) ((ItemHolder) getListItem(1)).getItem().getData()).getText();

        // If password is correct, toggle lock status
        if (((String)
            (SystemManager.getInstance()
            .getProperty("device.settings.password").
            getPersistentValue()))
            .equals(PW)) {

            // Toggle lock property status and notify view
            BooleanProperty lockProperty = (BooleanProperty)
                (SystemManager.getInstance()
                    .getProperty("device.settings.lock"));
            lockProperty.toggleValue();

            // Password accepted popup
            showPopup(MessageCatalog.getString(658), 0, 0, 3000);

        } else {
            // Password rejected popup
            showPopup(MessageCatalog.getString(840), 0, 0, 3000);

        }

        removeMe();

	} else {
            super.handleFeature(key, xx);
	}
    }

    @Override
    protected void setInputHelp(boolean extra) {
	if (extra) {
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_0)
		.setHelpIndex(1104);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_1)
		.setHelpIndex(1105);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_2)
		.setHelpIndex(1106);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_3)
		.setHelpIndex(1107);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_4)
		.setHelpIndex(1108);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_5)
		.setHelpIndex(1109);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_6)
		.setHelpIndex(1110);
            getApplicationProxy()
	      .getKey(AppEvent.KEY_7)
		.setHelpIndex(1111);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_8)
		.setHelpIndex(1112);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_9)
	        .setHelpIndex(1113);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_POUND)
	        .setHelpIndex(1115);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_STAR)
		.setHelpIndex(1114);
	} else {
            getApplicationProxy()
	      .getKey(AppEvent.KEY_0)
		.setHelpIndex(1000);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_1)
		.setHelpIndex(1001);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_2)
		.setHelpIndex(1002);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_3)
		.setHelpIndex(1003);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_4)
		.setHelpIndex(1004);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_5)
		.setHelpIndex(1005);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_6)
		.setHelpIndex(1006);
            getApplicationProxy()
	      .getKey(AppEvent.KEY_7)
		.setHelpIndex(1007);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_8)
		.setHelpIndex(1008);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_9)
	        .setHelpIndex(1009);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_POUND)
	        .setHelpIndex(1011);
	    getApplicationProxy()
	      .getKey(AppEvent.KEY_STAR)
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
        if (popupManager == null) {
            Class unit = PopupManager.class;
            popupManager = (PopupManager)
                SystemManager.getService(unit).getInterface(unit);
        }
        
        dismissPopup();
        
        popup = new Popup(text, frame, errorType);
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
