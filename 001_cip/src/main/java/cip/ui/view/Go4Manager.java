/*
 * System module that routes five hardware keys and five push URIs to five application screens.
 * onPreload creates and registers one ItemAction resource per screen, with this module as their
 * listener. onLoad connects to InputManager through a queued ButtonMessageDispatcher, subscribes
 * the push keys and enables the resources. The screen descriptors arrive later through onAcquired
 * and are cleared by onReleased. Each key or URI handler invokes or launches the matching screen,
 * and onUnload tears everything down in roughly reverse order.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.Variant;
import cip.cfg.Config;
import cip.input.userio.ArrowKeyListener;
import cip.input.userio.ButtonMessageDispatcher;
import cip.input.userio.InputManager;
import cip.input.userio.KeyAction;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.system.Resource2;
import cip.system.ResourceListener;
import cip.system.SystemListener;
import cip.system.SystemManager;
import cip.system.SystemModule;

public final class Go4Manager extends SystemModule implements ArrowKeyListener, UriListener, ResourceListener
{
   /**
    * Each screen field is null until onAcquired stores it, and null again after onReleased. The
    * key and URI handlers use these fields directly, so they rely on the screen currently being
    * held.
    */
   private AppDescriptor settingsScreen;
   private AppDescriptor servicesScreen;
   private AppDescriptor directoriesScreen;
   private AppDescriptor messagesScreen;
   private AppDescriptor informationScreen;
   private SystemListener inputListener;
   private Resource2 settingsComponent;
   private Resource2 servicesComponent;
   private Resource2 informationComponent;
   private Resource2 messagesComponent;
   private Resource2 directoriesComponent;
   private PushUri servicesKey;
   private PushUri settingsKey;
   private PushUri messagesKey;
   private PushUri directoriesKey;
   private PushUri infoKey;
   private UriProxy pushHandler;

   @Override
   protected boolean onPreload()
   {
      // Resources are created disabled here and are enabled only in onLoad, once the input and
      // push connections exist.
      settingsComponent = new ItemAction("settings", false, this);
      servicesComponent = new ItemAction("services", false, this);
      informationComponent = new ItemAction("information", false, this);
      messagesComponent = new ItemAction("messages", false, this);
      directoriesComponent = new ItemAction("directories", false, this);
      SystemManager.registerModule(settingsComponent);
      SystemManager.registerModule(servicesComponent);
      SystemManager.registerModule(informationComponent);
      SystemManager.registerModule(messagesComponent);
      SystemManager.registerModule(directoriesComponent);
      return true;
   }

   @Override
   protected boolean onLoad()
   {
      InputManager manager = (InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class);
      // InputManager receives the object returned by register, not this module. Key events
      // therefore reach the ArrowKeyListener methods below through the queue and
      // ButtonMessageDispatcher.
      inputListener = (ArrowKeyListener)getQueueManager().createEndpoint(new ButtonMessageDispatcher(this), ArrowKeyListener.family);
      manager.addListener(inputListener, ArrowKeyListener.class);
      pushHandler = (UriProxy)getQueueManager().createEndpoint(new UriSink(this), UriListener.family);
      // Each URI string here must equal one that handleUri compares against, or that key opens no
      // screen.
      servicesKey = new PushUri(pushHandler, "Key:Services", Config.getPushAccess());
      settingsKey = new PushUri(pushHandler, "Key:Settings", Config.getPushAccess());
      messagesKey = new PushUri(pushHandler, "Key:Messages", Config.getPushAccess());
      directoriesKey = new PushUri(pushHandler, "Key:Directories", Config.getPushAccess());
      infoKey = new PushUri(pushHandler, "Key:Info", Config.getPushAccess());
      settingsComponent.setEnabled(true);
      servicesComponent.setEnabled(true);
      informationComponent.setEnabled(true);
      messagesComponent.setEnabled(true);
      directoriesComponent.setEnabled(true);
      return true;
   }

   /**
    * The key listener is detached first, so no button events arrive while resources and push
    * subscriptions are being disabled and removed; the base class unload runs last.
    */
   @Override
   protected void onUnload()
   {
      ((InputManager)SystemManager.getModuleForClass(InputManager.class).getInterface(InputManager.class)).removeListener(inputListener, ArrowKeyListener.class);
      settingsComponent.setEnabled(false);
      servicesComponent.setEnabled(false);
      informationComponent.setEnabled(false);
      messagesComponent.setEnabled(false);
      directoriesComponent.setEnabled(false);
      servicesKey.unregister();
      settingsKey.unregister();
      messagesKey.unregister();
      infoKey.unregister();
      directoriesKey.unregister();
      getQueueManager().releaseEndpoint(pushHandler);
      getQueueManager().releaseEndpoint((cip.system.SinkEndpoint) inputListener);
      SystemManager.unregisterModule(settingsComponent);
      SystemManager.unregisterModule(servicesComponent);
      SystemManager.unregisterModule(informationComponent);
      SystemManager.unregisterModule(messagesComponent);
      SystemManager.unregisterModule(directoriesComponent);
      super.onUnload();
   }

   /**
    * The callbacks map to screens as follows: removeThread opens settings, addThread services,
    * onArrowDown directories, onArrowUp messages and onSelect information. Each passes the key
    * action on as an invoke reason; for example, KEY_LONG_PRESSED becomes Variant.LONG_PRESSED
    * before AppEvent.getInvokeReason.
    */
   @Override
   public void removeThread(KeyAction action)
   {
      settingsScreen.invoke(AppEvent.getInvokeReason(toButtonReason(action)));
   }

   @Override
   public void addThread(KeyAction action)
   {
      servicesScreen.invoke(AppEvent.getInvokeReason(toButtonReason(action)));
   }

   @Override
   public void onArrowDown(KeyAction action)
   {
      directoriesScreen.invoke(AppEvent.getInvokeReason(toButtonReason(action)));
   }

   @Override
   public void onArrowUp(KeyAction action)
   {
      messagesScreen.invoke(AppEvent.getInvokeReason(toButtonReason(action)));
   }

   @Override
   public void onSelect(KeyAction action)
   {
      informationScreen.invoke(AppEvent.getInvokeReason(toButtonReason(action)));
   }

   @Override
   protected int getQueuePriority()
   {
      return 5;
   }

   /**
    * Stores the descriptor in the field that matches the resource name, using the same five
    * strings given to the ItemAction instances in onPreload; a name that matches none changes
    * nothing.
    */
   @Override
   public void onAcquired(AppDescriptor app, Resource2 resource)
   {
      if (resource.getName().equals("directories"))
      {
         directoriesScreen = app;
      }
      else if (resource.getName().equals("settings"))
      {
         settingsScreen = app;
      }
      else if (resource.getName().equals("services"))
      {
         servicesScreen = app;
      }
      else if (resource.getName().equals("messages"))
      {
         messagesScreen = app;
      }
      else if (resource.getName().equals("information"))
      {
         informationScreen = app;
      }
   }

   /**
    * Mirrors onAcquired by clearing the matching field, so the handlers see null once the screen
    * is released.
    */
   @Override
   public void onReleased(Resource2 resource)
   {
      if (resource.getName().equals("directories"))
      {
         directoriesScreen = null;
      }
      else if (resource.getName().equals("settings"))
      {
         settingsScreen = null;
      }
      else if (resource.getName().equals("services"))
      {
         servicesScreen = null;
      }
      else if (resource.getName().equals("messages"))
      {
         messagesScreen = null;
      }
      else if (resource.getName().equals("information"))
      {
         informationScreen = null;
      }
   }

   @Override
   public void handleUriWithPriority(String uri, int priority, PushRequest request)
   {
   }

   @Override
   public void handleUri(String uri, PushRequest request)
   {
      // Compares against the exact strings subscribed in onLoad; for example, "Key:Info" launches
      // informationScreen, and any other URI launches nothing.
      if (uri.equals("Key:Services"))
      {
         servicesScreen.launch();
      }
      else if (uri.equals("Key:Settings"))
      {
         settingsScreen.launch();
      }
      else if (uri.equals("Key:Messages"))
      {
         messagesScreen.launch();
      }
      else if (uri.equals("Key:Directories"))
      {
         directoriesScreen.launch();
      }
      else if (uri.equals("Key:Info"))
      {
         informationScreen.launch();
      }
      // A success result is added for every URI, whether it matched or not.
      request.addItemResult(uri, "Success", 0);
   }

   // Maps the key action to the matching invoke reason; unknown actions give null
   private Variant toButtonReason(KeyAction value)
   {
      Variant reason = null;
      // Constants are compared by identity, so only these exact KeyAction instances match.
      if (value == KeyAction.KEY_RELEASED)
      {
         reason = Variant.RELEASED;
      }
      else if (value == KeyAction.KEY_PRESSED)
      {
         reason = Variant.PRESSED;
      }
      else if (value == KeyAction.KEY_LONG_PRESSED)
      {
         reason = Variant.LONG_PRESSED;
      }
      else if (value == KeyAction.KEY_REPEATED)
      {
         reason = Variant.REPEATED;
      }
      return reason;
   }
}
