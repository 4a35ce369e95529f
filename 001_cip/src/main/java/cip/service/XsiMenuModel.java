/*
 * A menu response that builds its real menu handler lazily and forwards the handler calls to it.
 * The first updateSoftKeys call replaces the empty listener with an XsiMenuResponse2 over the
 * document's items and notes whether any item url passes the base acceptance rule; unload puts the
 * empty listener back, so the next update builds a new one. Soft keys, Select handling and uri
 * acceptance depend on the selected item and on that hasSelectable flag, so they only take effect
 * after the first updateSoftKeys.
 */
package cip.service;

import cip.app.AppEvent;
import cip.cfg.KeyMap;
import cip.ui.view.AppRequest;
import cip.ui.view.EditCommand;
import cip.ui.view.FeatureList;
import cip.ui.view.ResourceFactory;
import cip.http.HttpClientResponse;
import cip.logger.LogLevel;
import cip.push.Launcher;
import cip.push.ResponseCallback;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlMenuItemElement;
import cip.xsi.XmlDirectoryItemElement;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlIconItemElement;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlMenuObject;

import java.util.ListIterator;

final class XsiMenuModel extends XsiResponseAdapter implements MenuResponseHandler {

  private AppRequest currentItem;
  private MenuResponseHandler menu = XsiMenuResponse2.EMPTY_LISTENER;
  /**
   * Set during the first updateSoftKeys pass and never cleared in this class; while it is false,
   * matchesItem always answers false.
   */
  private boolean hasSelectable = false;

  XsiMenuModel(XsiRequestor requestor, HttpClientResponse response, XmlDisplayableObject document) {
    super(requestor, response, document);
  }

  @Override
  public int getViewType() {
    return 5;
  }

  @Override
  void updateSoftKeys() {
    /*
     * Check if this is the first time through the menu (if the listener is the empty one) and if so then add the items.
     */
    if (menu.equals(XsiMenuResponse2.EMPTY_LISTENER) && displayable instanceof XmlDirectoryObject) {
      // Directory entries dial their number when selected.
      menu = new XsiMenuResponse2(directoryEntries((XmlDirectoryObject) displayable), this);
      hasSelectable = true;
      menu.notifyChanged();
    } else if (menu.equals(XsiMenuResponse2.EMPTY_LISTENER)) {
      XmlMenuItemElement items[] = displayable instanceof XmlIconMenuObject
          ? ((XmlIconMenuObject) displayable).getMenuItems() : displayable instanceof XmlGraphicMenuObject
          ? ((XmlGraphicMenuObject) displayable).getMenuItems() : ((XmlMenuObject) displayable).getMenuItems();
      for (int i = 0; i < items.length; i++) {
        if (super.isAcceptedUri(items[i].getUrl())) {
          hasSelectable = true;
        }
      }
      if (displayable instanceof XmlIconMenuObject) {
        // the icons of the object go into the cache slots that the items' IconIndex names
        XmlIconItemElement[] icons = ((XmlIconMenuObject) displayable).getIconItems();
        for (int i = 0; i < icons.length; i++) {
          ServiceCache.getInstance(getAppEvent().getAppId()).storeEntry(icons[i].getIndex(), ResourceFactory.createResource(
              icons[i].getDepth(), icons[i].getWidth(), icons[i].getHeight(), icons[i].getData()));
        }
      }
      menu = new XsiMenuResponse2(items, displayable.getPrompt(), this);
      menu.notifyChanged();
    }

    // Three slots: Select at 0, clearing call history at 1 (null for other items), and the 3018
    // command at 2; applyFeatures installs them before the base class updates its own soft keys.
    AppEvent[] softKeys = new AppEvent[3];

    /*
     * The Select softkey always sits at index position 0; it carries the current value only when the selected item matches the default
     * select rule.
     */
    softKeys[0] = EditCommand.create(EditCommand.TOKEN_0, 3015);
    softKeys[0].setEnabled(hasSelectable && matchesItem(getRequestAt(getSelectedIndex())));
    // Offer clearing only for call history items.
    if (isCallHistoryItem(getRequestAt(getSelectedIndex()))) {
      softKeys[1] = EditCommand.create(EditCommand.TOKEN_15, 3051);
    }
    else {
      softKeys[1] = null;
    }
    softKeys[2] = EditCommand.create(EditCommand.TOKEN_2, 3018);

    applyFeatures(softKeys);

    super.updateSoftKeys();
  }

  /** One entry per directory item: its name, dialling its telephone number. */
  private FeatureList directoryEntries(XmlDirectoryObject directory) {
    FeatureList entries = new FeatureList(directory.getTitle());
    XmlDirectoryItemElement[] items = directory.getDirectoryItems();
    for (int i = 0; i < items.length; i++) {
      entries.items.add(new AppRequest(items[i].getName(), "Dial:" + items[i].getTelephone(), ServicePageFactory.class, "", getAppEvent().getModel()));
    }
    return entries;
  }

  @Override
  protected boolean isAcceptedUri(String uri) {
    /*
     * When the selected item matches the default select rule, a macro is accepted if one of its uris is the Select softkey.
     */
    if (matchesItem(getRequestAt(getSelectedIndex()))) {
      // An empty or invalid macro is refused here outright, without falling back to the base rule.
      if (uri.equals("")) {
        return false;
      }

      UriMacro macro = new UriMacro(uri);
      if (!macro.isValid()) {
        return false;
      }
      ListIterator l = macro.getUris().listIterator();
      while (l.hasNext()) {
        String x = (String) l.next();
        if (x.startsWith("SoftKey:")) {
          if (x.substring("SoftKey:".length(), x.length()).equals("Select")) {
            return true;
          }
        }
      }
    }

    // Use default matching.
    return super.isAcceptedUri(uri);
  }

  /**
   * False for a missing item or when no menu item was accepted; otherwise the item's data as text
   * (a configured service holds its URL) goes through the base acceptance rule.
   */
  protected boolean matchesItem(AppRequest item) {
    if (item == null || !hasSelectable) {
      return false;
    }
    return super.isAcceptedUri(item.data.toString());
  }

  /**
   * Checks if the item is a call history item.
   * 
   * @param item
   *            - an AppRequest object as supplied by the menu
   * @return - boolean
   */
  private final boolean isCallHistoryItem(AppRequest item) {
    // A call history item is not null and its resource is an application URI whose history can be cleared.
    if (item != null && item.data instanceof String) {
      String s = (String) item.data;
      if (s.startsWith("Application:")) {
        // Now if it equals one of the following...
        if (s.equals("Application:Cisco/MissedCalls") || s.equals("Application:Cisco/ReceivedCalls")
            || s.equals("Application:Cisco/PlacedCalls")
            // Some devices may not support the intercom.
            || (s.equals("Application:Cisco/IntercomCalls") && KeyMap.isSupported())) {
          // ...it has the ClearCallHistory capability.
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean handleSoftKey(AppEvent event, int token) {
    // The delegate's answer is passed on unchanged; XsiModel falls back to featureInvoked when it
    // is false.
    return menu.handleSoftKey(event, token);
  }

  @Override
  void featureInvoked(AppEvent event, int token) {
    if ((event.getData()).equals(EditCommand.TOKEN_0)) {
      /*
       * Select using the URI from the displayable menu item
       */
      currentItem = getRequestAt(getSelectedIndex());

      /*
       * Check for a missing item
       */
      if (currentItem == null) {
        return;
      }
      // Each uri of the selected item's macro is run in order: http and https uris are loaded by
      // this response, the rest go to the Launcher, through the response base's callback when one
      // is set and through the default registration otherwise; a MIDlet (midlet:, midletsuite:)
      // opens on this application's page, so it goes through the default registration, whose
      // completion does not close the application.
      String uri = currentItem.data.toString();

      /*
       * Nothing to do for an empty URI
       */
      if (uri.equals("")) {
        return;
      }

      /*
       * Filter the URI by parsing it
       */
      UriMacro macro = new UriMacro(uri);

      /*
       * Bail out if the Uri is invalid
       */
      if (!macro.isValid()) {
        if (ServiceLog.isLoggable(LogLevel.WARN)) {
          ServiceLog.auxLogger.warn(getClass().getName(), "?", "XsiMenuResponse::featureInvoked--(Macro:(" + uri + ")" + "is INVALID"
              + ")\n");
        }
        return;
      }

      ListIterator l = macro.getUris().listIterator();
      while (l.hasNext()) {
        String x = (String) l.next();
        if (x.startsWith("http:") || x.startsWith("https:")) {
          loadUri(x);
        }
        else {
          ResponseCallback pushListener = getCallback();
           if (pushListener == null || x.startsWith("midlet")) {
            Launcher.registerWithDefault(x);
          }
          else {
            if (ServiceLog.isLoggable(LogLevel.NOTICE)) {
              ServiceLog.auxLogger.notice(this.toString(), "featureInvoked", "uri=" + x + " pushListener=" + pushListener);
            }
            Launcher.execute(x, pushListener);
          }
        }
      }
    }
    else {
      super.featureInvoked(event, token);
    }
  }

  @Override
  public void notifyChanged() {
    menu.notifyChanged();
    super.notifyChanged();
  }

  @Override
  public void unload() {
    // The delegate is unloaded and swapped back to the empty listener so the next updateSoftKeys
    // builds a fresh one.
    menu.clearHighlight();
    menu = XsiMenuResponse2.EMPTY_LISTENER;
    super.unload();
  }

  @Override
  public void activate(int eventType) {
    // Activation, reset and focus changes go only to the delegate, not to the base class.
    menu.activate(eventType);
  }

  @Override
  public void reset(String name) {
    menu.reset(name);
  }

  @Override
  public void highlight(String token) {
    menu.highlight(token);
    // The Select key follows the highlighted entry once the menu is built.
    if (hasSelectable && menu != XsiMenuResponse2.EMPTY_LISTENER) {
      updateSoftKeys();
    }
  }

  @Override
  public void clearHighlight() {
    menu.clearHighlight();
  }

  @Override
  public void onFocus(String token) {
    menu.onFocus(token);
  }

}
