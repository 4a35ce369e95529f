/*
 * Implements an authentication screen that toggles the device lock setting when the entered text
 * matches the stored password. The constructor fills the parent screen's record with a fixed user
 * name and the persisted hostname. When the submit token arrives, handleFeature reads the text
 * from list item 1 and compares it with the stored password. On a match it toggles the lock
 * property; either way it shows one of two timed notifications and removes the screen.
 * setAuthenticating swaps the help indexes of the twelve keypad keys between two sets, and
 * showMessage and hideMessage keep at most one notification from this screen posted at a time.
 */
package cip.setg;

import cip.ui.view.ItemData;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.system.SystemManager;

public class LockPasswordScreen extends cip.ui.view.AuthenticationScreen
{
    /**
     * The notification currently posted by showMessage, or null when none is; hideMessage uses it
     * to withdraw the previous one before a new one is posted.
     */
    private cip.app.Notification notification = null;
    /**
     * Looked up on the first showMessage call and reused afterwards; hideMessage relies on it
     * being set whenever notification is non-null, which holds because showMessage assigns this
     * before it ever assigns notification.
     */
    private cip.app.MessageService messageService = null;

    LockPasswordScreen( String name, cip.comp.ComponentListener listener, String clientId, cip.app.AppEvent event )
    {
        // The hostname is read from its persisted value once, at construction, so a later change
        // to it is not reflected in this screen's record.
        super( name, listener, clientId, event, 1015, 1016, new cip.ui.view.SettingsRecord( 1194, 1195, 1196, "administrator", "", (String)SystemManager.getPropertyManager().getProperty( "device.settings.network.hostname" ).getPersistentValue(), false, true, false ), 1160, 1070 );
    }

    @Override
    protected void handleEvent( cip.app.AppEvent event, int i )
    {
        // Only the submit token is handled here; every other token falls through to the parent's
        // handling.
        if( event.getData().equals( cip.ui.view.EditCommand.CONFIRM ) )
        {
            // Item 1 of the screen's list must be a value component whose view data is a
            // ItemData; any other component makes these casts throw ClassCastException.
            String enteredPassword = ((cip.ui.view.ItemData)((cip.comp.ValueComponentApi)getListItem( 1 )).getView().getData()).getText();
            // The stored password is the receiver of equals, so a null entered text simply fails
            // to match; the comparison is exact and case-sensitive.
            if( ((String)SystemManager.getPropertyManager().getProperty( "device.settings.password" ).getPersistentValue()).equals( enteredPassword ) )
            {
                BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.settings.lock" );
                // Toggling flips whatever the current lock state is, so the same correct password
                // both sets and clears it.
                prop.toggleValue();

                this.showMessage( Phrases.getPhrase( 658 ), 0, 0, 3000 );
            }
            else
            {
                this.showMessage( Phrases.getPhrase( 840 ), 0, 0, 3000 );
            }
            // The screen is removed after both outcomes, so a wrong password gives no second
            // attempt on this screen instance.
            removeMe();
        }
        else
        {
            super.handleEvent( event, i );
        }
    }

    @Override
    protected void setAuthenticating( boolean isAuthenticating )
    {
        if( isAuthenticating )
        {
            // This is the same key-to-help-index table that TextEntryScreen installs while text is
            // being entered; the else branch restores the other set.
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_0 ).setHelpIndex( 1104 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_1 ).setHelpIndex( 1105 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_2 ).setHelpIndex( 1106 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_3 ).setHelpIndex( 1107 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_4 ).setHelpIndex( 1108 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_5 ).setHelpIndex( 1109 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_6 ).setHelpIndex( 1110 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_7 ).setHelpIndex( 1111 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_8 ).setHelpIndex( 1112 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_9 ).setHelpIndex( 1113 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_STAR ).setHelpIndex( 1115 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_HASH ).setHelpIndex( 1114 );
        }
        else
        {
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_0 ).setHelpIndex( 1000 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_1 ).setHelpIndex( 1001 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_2 ).setHelpIndex( 1002 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_3 ).setHelpIndex( 1003 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_4 ).setHelpIndex( 1004 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_5 ).setHelpIndex( 1005 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_6 ).setHelpIndex( 1006 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_7 ).setHelpIndex( 1007 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_8 ).setHelpIndex( 1008 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_9 ).setHelpIndex( 1009 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_STAR ).setHelpIndex( 1011 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_HASH ).setHelpIndex( 1010 );
        }
    }

    /**
     * A timeout of zero or less posts the notification with addItem and no timeout; a positive
     * value, such as the 3000 passed by handleFeature, goes through addItemAt with that value.
     */
    private void showMessage( String message, int type, int icon, int timeout )
    {
        if( messageService == null )
        {
            messageService = (cip.app.MessageService)SystemManager.getModuleForClass( cip.app.MessageService.class ).getInterface( cip.app.MessageService.class );
        }

        // Withdrawing the previous notification first keeps at most one notification from this
        // screen in the message service.
        hideMessage();

        notification = new cip.app.Notification( message, type, icon );

        if( timeout <= 0 )
        {
            messageService.addItem( notification );
        }
        else
        {
            messageService.addItemAt( notification, timeout );
        }
    }

    /**
     * Does nothing when notification is null, so a repeated call removes nothing a second time.
     */
    private void hideMessage()
    {
        if( notification != null )
        {
            messageService.removeItem( notification );
            notification = null;
        }
    }

}
