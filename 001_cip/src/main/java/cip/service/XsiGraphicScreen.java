/*
 * Shows the text of an HTTP client response as a list screen with save and back commands. On SAVE
 * it reads the string values of list items 0 and 1 and hands them, with the response, to the
 * response's handler. On BACK it looks up a service action by the proxy's code and runs it if one
 * is found. After either command the screen removes itself, and any other command goes to the base
 * list screen. The help indices of the start, digit and pound keys switch between two fixed sets.
 */
package cip.service;

import cip.ui.view.EditCommand;
import cip.app.AppEvent;
import cip.app.KeyEvent;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentListener;
import cip.comp.ValueComponentApi;
import cip.ui.view.ItemData;
import cip.ui.view.ListScreen;
import cip.ui.view.ListScreenOptions;
import cip.http.HttpClientResponse;

/**
 * The XsiGraphicScreen is a list screen for an XSI response. Saving hands
 * the values of its first two items to the response's handler; going back
 * runs the service action of the proxy, if any.
 *
 */

public class XsiGraphicScreen extends ListScreen {

  /** The response contains the information for the screen. */
  private HttpClientResponse response;

  /**
   * May be null, in which case BACK only removes the screen.
   */
  ApplicationProxy proxy = null;

  XsiGraphicScreen(final String name, final ComponentListener output, final HttpClientResponse response, final String m, final AppEvent application,ApplicationProxy proxy) {
    // The response must be non-null here, since its text is read for the options before the field
    // is set.
    super(name, output, m,application,3015, 3018, new ListScreenOptions(3035,3036,3037,"","",response.getText(),true,true,false),3021,3034);
    this.response = response;
    this.proxy = proxy;
  }

  @Override
  protected void onMenuAction(AppEvent e,int index)
  {
    Object data = e.getData();
    if(data.equals(EditCommand.SAVE))
    {
      // Assumes items 0 and 1 exist and their views hold ItemData; item 0 gives the key, item 1
      // the value.
      String key = ((ItemData)((ValueComponentApi)getListItem(0)).getView().getData()).getValue();
      String value = ((ItemData)((ValueComponentApi)getListItem(1)).getView().getData()).getValue();
      response.getHandler().save(response,key,value);
      removeMe();
    }
    else if(data.equals(EditCommand.BACK))
    {
      if(proxy != null)
      {
        // forCode can return null for an unknown code, so the action runs only when one is found.
        ServiceAction act = ServiceAction.forCode(proxy.getCode());
        if(act != null)
        {
          act.execute();
        }
      }
      // Runs whether or not an action was found or executed.
      removeMe();
    }
    else {
      super.onMenuAction(e,index);
    }
  }

  @Override
  protected void setHelpIndices(boolean show) {
    // Each key's index when shown is its hidden index plus 22, e.g. KEY_1 uses 3023 instead of
    // 3001; pound and 0 swap order, taking 3033 and 3032.
    if (show) {
      getApplicationProxy().getComponent(KeyEvent.START).setHelpIndex(3022);
      getApplicationProxy().getComponent(KeyEvent.KEY_1).setHelpIndex(3023);
      getApplicationProxy().getComponent(KeyEvent.KEY_2).setHelpIndex(3024);
      getApplicationProxy().getComponent(KeyEvent.KEY_3).setHelpIndex(3025);
      getApplicationProxy().getComponent(KeyEvent.KEY_4).setHelpIndex(3026);
      getApplicationProxy().getComponent(KeyEvent.KEY_5).setHelpIndex(3027);
      getApplicationProxy().getComponent(KeyEvent.KEY_6).setHelpIndex(3028);
      getApplicationProxy().getComponent(KeyEvent.KEY_7).setHelpIndex(3029);
      getApplicationProxy().getComponent(KeyEvent.KEY_8).setHelpIndex(3030);
      getApplicationProxy().getComponent(KeyEvent.KEY_9).setHelpIndex(3031);
      getApplicationProxy().getComponent(KeyEvent.KEY_POUND).setHelpIndex(3033);
      getApplicationProxy().getComponent(KeyEvent.KEY_0).setHelpIndex(3032);
    } else {
      getApplicationProxy().getComponent(KeyEvent.START).setHelpIndex(3000);
      getApplicationProxy().getComponent(KeyEvent.KEY_1).setHelpIndex(3001);
      getApplicationProxy().getComponent(KeyEvent.KEY_2).setHelpIndex(3002);
      getApplicationProxy().getComponent(KeyEvent.KEY_3).setHelpIndex(3003);
      getApplicationProxy().getComponent(KeyEvent.KEY_4).setHelpIndex(3004);
      getApplicationProxy().getComponent(KeyEvent.KEY_5).setHelpIndex(3005);
      getApplicationProxy().getComponent(KeyEvent.KEY_6).setHelpIndex(3006);
      getApplicationProxy().getComponent(KeyEvent.KEY_7).setHelpIndex(3007);
      getApplicationProxy().getComponent(KeyEvent.KEY_8).setHelpIndex(3008);
      getApplicationProxy().getComponent(KeyEvent.KEY_9).setHelpIndex(3009);
      getApplicationProxy().getComponent(KeyEvent.KEY_POUND).setHelpIndex(3011);
      getApplicationProxy().getComponent(KeyEvent.KEY_0).setHelpIndex(3010);
    }
  }

}
