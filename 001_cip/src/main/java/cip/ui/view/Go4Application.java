/*
 * Base for persistent applications that connect three message queues to one shared
 * AppEventListener and react to changes in screen focus. onInitialize registers the connection,
 * value and push-URI dispatchers, reserves the module named by getAppName if one exists,
 * subscribes to the push key, and then hands over to initializeComponents. onShutdown undoes these
 * steps in roughly reverse order. Subclasses supply the name, main screen, push key and component
 * setup through the abstract methods.
 */
package cip.ui.view;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ApplicationScreen;
import cip.app.CloseReason;
import cip.app.ContextSettings;
import cip.app.ValueListenerDispatcher;
import cip.app.ValueListenerProxy;
import cip.comp.ComponentApplication;
import cip.comp.ValueComponent;
import cip.push.PushRequest;
import cip.push.PushUri;
import cip.push.UriListener;
import cip.push.UriProxy;
import cip.push.UriSink;
import cip.system.ConnectionListener;
import cip.system.ConnectionListenerDispatcher;
import cip.system.ConnectionListenerProxy;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SystemManager;

public abstract class Go4Application extends ComponentApplication
{
   protected AppView terminal;
   public AppModel presenceComponent;
   private Reservation scheduler;
   /**
    * This one handler sits behind all three dispatchers registered in onInitialize.
    */
   private final AppEventListener handler = new AppEventListener(this);
   private ConnectionListenerProxy keyQueue;
   private ValueListenerProxy appQueue;
   private UriProxy pushQueue;
   private PushUri pushSubscription;

   @Override
   protected boolean initialize()
   {
      keyQueue = (ConnectionListenerProxy)getQueueManager().createEndpoint(new ConnectionListenerDispatcher(handler), ConnectionListener.family);
      Resource2 resource = SystemManager.getModuleByName(getAppName());
      if (resource != null)
      {
         // This happens only when the module exists; otherwise scheduler stays null, which
         // onShutdown checks for.
         scheduler = resource.reserve(keyQueue, 15);
         scheduler.setWanted(true);
      }
      appQueue = (ValueListenerProxy)getQueueManager().createEndpoint(new ValueListenerDispatcher(handler), ContextSettings.family);
      AppDescriptor descriptor = getMainScreen();
      if (descriptor != null)
      {
         // With no main screen descriptor, no value listener is attached, but the queue is still
         // registered.
         descriptor.setListener(appQueue);
      }
      pushQueue = (UriProxy)getQueueManager().createEndpoint(new UriSink(handler), UriListener.family);
      pushSubscription = new PushUri(pushQueue, getPushKey());
      return initializeComponents();
   }

   @Override
   protected void onStop()
   {
      getQueueManager().releaseEndpoint(appQueue);
      getQueueManager().releaseEndpoint(pushQueue);
      getQueueManager().releaseEndpoint(keyQueue);
      if (scheduler != null)
      {
         scheduler.release();
      }
      pushSubscription.unregister();
      if (overview != null)
      {
         overview.dispose();
      }
      releaseComponents();
      requestToShutdown();
      super.onStop();
   }

   @Override
   protected boolean isPersistent()
   {
      return true;
   }

   @Override
   protected void onShow(ApplicationScreen screen)
   {
      overview.refresh();
      overview.show();
      // Activation work runs only when the app is shown while inactive; later shows just refresh
      // and show the overview.
      if (!isActive())
      {
         // presenceComponent must be set before the first show, and it is activated only when it
         // auto-opens.
         if (presenceComponent.isAutoOpen())
         {
            presenceComponent.onActivate();
         }
         setActive(true, CloseReason.active);
      }
   }

   @Override
   protected void onLostFocus(ApplicationScreen screen, boolean lost)
   {
      overview.refresh();
      // On a real focus loss, the presence component, terminal and overview are all put away and
      // the active flag is cleared; when focus is not lost, only the overview is restored.
      if (lost)
      {
         presenceComponent.onDeactivate();
         terminal.suspend();
         setActive(false, focusTarget);
         overview.hide();
         terminal.getControl().getOwner().focusTarget = ValueComponent.NO_OP_LISTENER;
      }
      else
      {
         overview.restore();
      }
   }

   @Override
   protected void onMinimized(ApplicationScreen screen)
   {
      overview.minimize();
   }

   protected void handleShutdownPush(String uri, PushRequest request)
   {
      // Only a URI equal to this app's push key is handled; any other URI gets no item result from
      // this method.
      if (uri.equals(getPushKey()))
      {
         if (isActive())
         {
            requestToClose(CloseReason.uriInactive);
         }
         // Success is reported even when the app was already inactive and nothing was closed.
         request.addItemResult(uri, "Success", 0);
      }
   }

   protected abstract boolean initializeComponents();

   protected abstract void releaseComponents();

   protected abstract String getAppName();

   protected abstract AppDescriptor getMainScreen();

   protected abstract String getPushKey();

   protected abstract void handleCommand(AppEvent appEvent);
}
