/*
 * Login screen for VPN credentials: on OK it reads either one password field or a user name field
 * and a password field, stores them through the Vpn, saves the configuration and reports success
 * or failure with uiRequestResponse. RESET reports success without storing anything, and all other
 * keys go to the base authentication screen. setSecured swaps the help indices of the dial-pad
 * keys.
 */
package cip.vpn;

import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ComponentListener;
import cip.comp.ValueComponentApi;
import cip.ui.view.AuthenticationScreen2;
import cip.ui.view.EditCommand;
import cip.ui.view.EditEntryIds;
import cip.ui.view.ItemData;

public class VpnLoginHandler extends AuthenticationScreen2
{
  private Vpn vpn;
  
  VpnLoginHandler (int index, Vpn vpn, String displayName, ComponentListener parentComponent, String title, AppEvent applicationProxy) 
  { 
    super (displayName, parentComponent, title, applicationProxy, 10015, 10016, 
           new EditEntryIds (10032, 10033, index), 10018, 10019, 1276, 10036); 
    this.vpn = vpn;
  }

  @Override
  protected void handleEvent (AppEvent event, int key) 
  {
    Object token = event.getData ();
    // Stays 0 when the current selection has neither 1 nor 2 fields, so OK then reports success
    // without saving anything.
    int result = 0;

    if (token.equals(EditCommand.OK))
    {
      String userName = "";
      String passwd = "";
      if (itemGroup.items.size() == 1) // password field only
      {
        ValueComponentApi pwLabel = (ValueComponentApi)getListItem (0);        
        ItemData itemData = (ItemData)pwLabel.getView ().getData ();
        passwd = itemData.getText ();

        // userName is still the empty string here, so setPassword gets an empty user. The return
        // codes are summed: 0 + 0 gives 0 and a success reply, while a save returning 1 gives 1
        // and a failure reply.
        result = vpn.setPassword (userName, passwd) + vpn.saveConfiguration ();
      } 
      else if (itemGroup.items.size() == 2) // user name and password fields
      {
        ValueComponentApi userLabel = (ValueComponentApi)getListItem (0);        
        ItemData itemData = (ItemData)userLabel.getView ().getData ();
        userName = itemData.getText ();
        
        ValueComponentApi pwLabel = (ValueComponentApi)getListItem (1);        
        itemData = (ItemData)pwLabel.getView ().getData ();
        passwd = itemData.getText ();

        // Java evaluates the sum left to right, so the user id and the password are set before
        // saveConfiguration runs; setPassword gets an empty user name even though one was read.
        result = vpn.setUserId (userName) + vpn.setPassword ("", passwd) + vpn.saveConfiguration ();
      }
      // Replies 1 to the Vpn when the sum is 0, and -1 otherwise.
      if(result == 0)
      {
        vpn.uiRequestResponse(1);
      } 
      else  
      {
        vpn.uiRequestResponse(-1);
      }
    } 
    else if(token.equals(EditCommand.RESET))
    {     
      // RESET gets the reply 1, the same as a successful OK.
      vpn.uiRequestResponse(1);
    } 
    else 
    {
      super.handleEvent (event, key);
    }
  }

  @Override
  protected void setSecured (boolean secured) 
  {
    if(secured)
    {
      // Each secured index is the unsecured one plus 20, e.g. KEY_5 gets 10025 here and 10005
      // below; star and hash take the two highest values, with star one above hash.
      getApplicationProxy().getKey (KeyEvent.KEY_0).setHelpIndex (10020);
      getApplicationProxy().getKey (KeyEvent.KEY_1).setHelpIndex (10021);
      getApplicationProxy().getKey (KeyEvent.KEY_2).setHelpIndex (10022);
      getApplicationProxy().getKey (KeyEvent.KEY_3).setHelpIndex (10023);
      getApplicationProxy().getKey (KeyEvent.KEY_4).setHelpIndex (10024);
      getApplicationProxy().getKey (KeyEvent.KEY_5).setHelpIndex (10025);
      getApplicationProxy().getKey (KeyEvent.KEY_6).setHelpIndex (10026);
      getApplicationProxy().getKey (KeyEvent.KEY_7).setHelpIndex (10027);
      getApplicationProxy().getKey (KeyEvent.KEY_8).setHelpIndex (10028);
      getApplicationProxy().getKey (KeyEvent.KEY_9).setHelpIndex (10029);
      getApplicationProxy().getKey (KeyEvent.KEY_STAR).setHelpIndex (10031);
      getApplicationProxy().getKey (KeyEvent.KEY_HASH).setHelpIndex (10030);
    }
    else
    {
      getApplicationProxy().getKey (KeyEvent.KEY_0).setHelpIndex (10000);
      getApplicationProxy().getKey (KeyEvent.KEY_1).setHelpIndex (10001);
      getApplicationProxy().getKey (KeyEvent.KEY_2).setHelpIndex (10002);
      getApplicationProxy().getKey (KeyEvent.KEY_3).setHelpIndex (10003);
      getApplicationProxy().getKey (KeyEvent.KEY_4).setHelpIndex (10004);
      getApplicationProxy().getKey (KeyEvent.KEY_5).setHelpIndex (10005);
      getApplicationProxy().getKey (KeyEvent.KEY_6).setHelpIndex (10006);
      getApplicationProxy().getKey (KeyEvent.KEY_7).setHelpIndex (10007);
      getApplicationProxy().getKey (KeyEvent.KEY_8).setHelpIndex (10008);
      getApplicationProxy().getKey (KeyEvent.KEY_9).setHelpIndex (10009);
      getApplicationProxy().getKey (KeyEvent.KEY_STAR).setHelpIndex (10011);
      getApplicationProxy().getKey (KeyEvent.KEY_HASH).setHelpIndex (10010);
    }
  }
}
