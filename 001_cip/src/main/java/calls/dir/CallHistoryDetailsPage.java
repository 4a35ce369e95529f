/*
 * Lists the first two to-parties of a call-history entry and lets the user dial, select, close or
 * open the full details. The list is rebuilt on each resume. While shown, the page holds a
 * DialReservationProxy and listens to the call-features property, which enables or disables Dial.
 * subscribe and unsubscribe pair these two resources, and stop, destroy, select and opening a
 * dialog all release them. DETAILS opens a CallDetailsPage child for the same entry.
 */
package calls.dir;

import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryEntry;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.subscription.SubscriptionKey;
import cip.system.SinkEndpoint;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SystemManager;
import cip.pool.ObjectQueue;

public class CallHistoryDetailsPage extends ListScreen
   implements CallHistoryHost
{  
   private final CallHistoryEntry entry;
   
   /**
    * Zero shows to-party names; any other value shows numbers, falling back to labels.
    */
   private int mode;
   
   private DialReservationProxy featureController;
   
   CallFeaturesProperty callFeatures;

   private IPropertyListener featuresListener;
   
   /**
    * Guards subscribe, so repeated onShow calls create one controller and add the listener only
    * once.
    */
   private boolean subscribed = false;
   
   /**
    * List position of the current item; Details is offered only at position zero.
    */
   private int selectedIndex = 0;
   
   CallHistoryDetailsPage(String p_name,ComponentListener p_model,String p_host,AppEvent p_host2,
       CallHistoryEntry p_entry,int p_index)
   {
      super(p_name,new FeatureList("CallHistoryDetails"),p_host,p_model,p_host2,
         2057,2058);
      
      setTitle(Phrases.getPhrase(861)); 
      
      entry = p_entry;
      mode = p_index;     
      
      featuresListener = new CallFeaturesListener(this);
      
      try 
      {
         // A failed lookup is ignored and leaves callFeatures null.
         callFeatures = (CallFeaturesProperty)
            SystemManager.getPropertyManager().getProperty(
               "device.callagent.callfeaturesenabled");
      } catch (PropertyException e) {} 
   } 
   
   /**
    * Gives the SubscriptionKey value for row p_item: the name in mode 0, otherwise the number, or
    * the label when the number is null or empty.
    */
   private String getDisplayValue(int p_item)
   {
      String ret;
      
      if (mode == 0)
      {
         ret = entry.getToNameAt(p_item);
      }
      else
      {
         String e164 = entry.getToNumberAt(p_item);
         if (e164 == null || e164.equals(""))
            ret = entry.getToLabelAt(p_item);
         else
            ret = e164;
      }      
      return ret;
   }   
   
   /**
    * Releases the controller after calling activate on it and removes the features listener; it
    * runs even when nothing is subscribed.
    */
   private void unsubscribe()
   {
      if (featureController != null)
      {
         featureController.activate();
         featureController = null;
      }
      
      callFeatures.removeListener(featuresListener);
      
      subscribed = false;
   }   
   
   private void subscribe()
   {
      if (!subscribed)
      {
         featureController = new DialReservationProxy(this, getApplicationProxy());
         featureController.initialize();
         
         // The controller starts out with the dial string of the item currently named by
         // selectedKey.
         DialEntry itemData = (DialEntry) ((AppRequest) getListItem(selectedKey)).data;

         featureController.setDialString(itemData.dialString);
         
         callFeatures.addListener(featuresListener);
         
         subscribed = true;
      }
   }
   
   @Override
   protected final void onStop()
   {
      unsubscribe();
   }   
   @Override
   protected final void onResume()
   {      
      // The list is rebuilt before the commands are made, so createCommands sees fresh items.
      buildList();

      setStatus(createStatus(Phrases.PAUSE_TIMER_BOX_173855.format(entry.getTitle())));
      
      setDynamicFeatures(createCommands());
      
      super.onResume();      
   }     
   @Override
   protected final void selectItem(int p_index)
   {
      AppRequest item = (AppRequest) (getListItem(p_index));
      
      // Follows the item's callContext to a second list item and sends that item's dial string as
      // DTMF.
      item = (AppRequest) getListItem(((DialEntry) item.data).callContext);
      DialEntry data = (DialEntry)item.data;
    
      featureController.sendDtmf(data.dialString);
   }      
   @Override
   protected final void onShow()
   {
      subscribe();
      setDynamicFeatures(createCommands());
      super.onShow();    
   }
   @Override
   protected final void onDestroy()
   { 
      // Each item is reset and the list cleared before the parent is destroyed; then message 1 is
      // cleared and the subscription released.
      ObjectQueue i = itemGroup.items.iterator();
      
      while(i.isReady())
      {
         ((AppRequest)i.obtain()).reset();
      }
      itemGroup.items.clear();
      
      super.onDestroy();

      getApplicationProxy().clearMessage(1);  
      
      unsubscribe();      
   } 
   private void buildList()
   {
      AppRequest item;

      ObjectQueue i = itemGroup.items.iterator();

      while(i.isReady())
      {
         ((AppRequest)i.obtain()).reset();
      }

      itemGroup.items.clear();

      String label = null;
      String labelName = null;

      // Exactly two rows are built, for to-party positions 0 and 1; in both modes the label comes
      // from getToLabelAt.
      for (int j = 0; j < 2; j++)
      {
         if (mode == 0)
         {
            label = entry.getToLabelAt(j);
         }
         else
         {
            label = entry.getToLabelAt(j);
         }

         String detail = "";

         if (mode == 0)
         {
            detail = entry.getToNameAt(j);
         }
         else
         {
            String e164 = entry.getToNumberAt(j);

            if (e164 == null || e164.equals(""))
            {
               detail = entry.getToLabelAt(j);
            }
            else
            {
               detail = e164;
            }
         }

         labelName = "";

         // labelName holds the detail only when a label exists; otherwise it stays empty.
         if (!label.equals(""))
         {
            labelName = detail;
         }
                 
         DialEntry data = new DialEntry(detail, labelName, 
            j,new SubscriptionKey(entry.getAddress(),getDisplayValue(j)));  
         
         // The title shows the label when there is one, otherwise the detail; for example, label
         // "" and detail "300" give "300", and an all-blank value gives phrase 319.
         String numStr = (label.equals("")) ? detail : label;
         
         if (numStr.trim().equals(""))
         {
            numStr = Phrases.getPhrase(319);
         }

         String title = (mode == 0) ? Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(numStr) :
                                      Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(numStr);

         int buddyValue = (mode == 0) ? 2067 : 2066;

         item = new AppRequest(CallHistoryList.mode_A.getId(),title,data,XsiFeatureFactory.class,
            Phrases.getPhrase(762),DirectoryViewFactory.instance,buddyValue);

         itemGroup.items.add(item);
      }
   }
   @Override
   public final void showInfo()
   {
      getApplicationProxy().showMessage(Phrases.getPhrase(532),3000,0);
      getApplicationProxy().exit(CloseReason.AFTER_NOTICE);
   }   
   @Override
   public final void closeWindow()
   {
      getApplicationProxy().close(CloseReason.NORMAL);
   }    
   public final void dialSelected()
   {
      AppRequest item = (AppRequest)  getListItem(selectedKey);       
      
      DialEntry data = (DialEntry) item.data;
      
      featureController.sendDtmf(data.dialString);
   } 
   private final void openDetails()
   {
      // The call type passed to the details page is the entry's property name, which
      // CallDetailsPage compares with strings such as "device.calls.placed".
      AppEvent context = new AppDescriptor("",false,0,null);

      CallDetailsFactory fact = new CallDetailsFactory();

      ComponentLink page = fact.createLink(
         new CallDetailsKey(entry, entry.getPropertyName()),
            "",getApplicationProxy(), context);

      addChild(page);
      
      openChild(page.getModelName());
   }         
   @Override
   public final void openDialog(ComponentLink p_dialog)
   {
      // The subscription is released before the child opens; onShow calls subscribe, which creates
      // it again.
      unsubscribe();
      
      addChild(p_dialog);
      
      openChild(p_dialog.getModelName());
   }    
   @Override
   protected void handleEvent(AppEvent p_event,int p_mode)
   {      
      if(p_event.getData().equals(EditCommand.SELECT))
      {
         // SELECT releases the subscription and clears message 1, then calls super.selectItem, not
         // this class's override, so no DTMF is sent here.
         int i = getListItemNumber(selectedKey);

         unsubscribe();
         
         getApplicationProxy().clearMessage(1);      
   
         super.selectItem(i);  
      }
      else if(p_event.getData().equals(EditCommand.DIAL))
      {
         dialSelected();
      }      
      else if (p_event.getData().equals(EditCommand.CLOSE) &&
               closable)
      {
         removeMe();
      }
      else if (p_event.getData().equals(EditCommand.DETAILS))
      {
         openDetails();
      }
      else
         deferFeature(p_event,p_mode);
   } 

   @Override
   protected final void onSelectionChanged(int p_index)
   {
      String p_item = selectedKey;
      AppRequest prev = (AppRequest) getListItem(p_item);
      
      // Uses the item named by selectedKey as it stands on entry, before super.onSelectionChanged
      // runs, and passes its dial string to the controller.
      if(featureController != null && prev != null)
      {
         DialEntry data = (DialEntry) prev.data;

         featureController.setDialString(data.dialString);
      }
      if(prev != null)
      {
         selectedIndex = getListItemNumber(p_item);
         
         if(selectedIndex >= 0)
         {
            super.onSelectionChanged(p_index);
        
            setDynamicFeatures(createCommands());
         }
      }
   }
   @Override
   protected AppEvent[] createCommands()
   { 
      AppEvent buttons[] = new AppEvent[4];
     
      buttons[0] = EditCommand.create(EditCommand.DIAL,2059);
      buttons[1] = EditCommand.create(EditCommand.SELECT,2060);
      buttons[2] = EditCommand.create(EditCommand.CLOSE,2058);
      
      // Dial is enabled by the call-features property's value; the commands are rebuilt whenever
      // that property changes.
      buttons[0].setEnabled(callFeatures.getValue());  
      
      if (selectedIndex == 0)
      {
         buttons[3] = EditCommand.create(EditCommand.DETAILS,2083);
      }
      else
      {
         buttons[3] = null;
      }
      
      return buttons;
   }    

   @Override
   public final SinkEndpoint resolve(MessageFamily family, MessageSink sink)
   {
      // Creating and destroying endpoints are both handed to the application proxy.
      return getApplicationProxy().createEndpoint(family, sink);
   }

   @Override
   public final void dispatch(SinkEndpoint endpoint)
   {
      getApplicationProxy().destroyEndpoint(endpoint);
   }
}
