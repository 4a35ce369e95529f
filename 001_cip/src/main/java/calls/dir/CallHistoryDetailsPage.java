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
import cip.ui.view.ViewUtils;
import cip.localization.Phrases;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.subscription.SubscriptionKey;
import cip.system.SinkEndpoint;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SystemManager;
import cip.pool.ObjectQueue;

/**
 * Lists the first two parties of a history entry. A feature controller and a property listener are
 * held only while the page is subscribed.
 */
public class CallHistoryDetailsPage extends ListScreen
   implements CallHistoryHost
{  
   private final CallHistoryEntry entry;
   
   private int mode;
   
   private FeatureController featureController;
   
   CallFeaturesProperty callFeatures;

   private IPropertyListener featuresListener;
   
   private boolean subscribed = false;
   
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
         callFeatures = (CallFeaturesProperty)
            SystemManager.getPropertyManager().getProperty(
               "device.callagent.callfeaturesenabled");
      } catch (PropertyException e) {} 
   } 
   
   /**
    * Mode 0 yields the name; other modes yield the number, or the label when the number is null or
    * empty.
    */
   private String getDisplayValue(int p_item)
   {
      String ret;
      
      if (mode == 0)
      {
         ret = entry.entries[p_item].name;
      }
      else
      {
         String e164 = entry.entries[p_item].number;
         if (e164 == null || e164.equals(""))
            ret = entry.entries[p_item].label;
         else
            ret = e164;
      }      
      return ret;
   }   
   
   /**
    * Runs from onStop, onDestroy, SELECT and openDialog; the controller is closed only if one is
    * open.
    */
   private void unsubscribe()
   {
      if (featureController != null)
      {
         featureController.close();
         featureController = null;
      }
      
      callFeatures.removeListener(featuresListener);
      
      subscribed = false;
   }   
   
   private void subscribe()
   {
      // The flag keeps repeated onShow calls from opening a second controller or adding the
      // listener twice.
      if (!subscribed)
      {
         featureController = new FeatureController(this, getApplicationProxy());
         featureController.open();
         
         // Needs currentIndex to point at a row already built by buildList.
         HistoryItemData itemData = (HistoryItemData) itemAt(currentIndex).data;

         featureController.setNumber(itemData.address);
         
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
   protected final void onLoad()
   {      
      buildList();

      setStatus(createStatus(Phrases.PAUSE_TIMER_BOX_173855.format(entry.getDescription())));
      
      setDynamicFeatures(buildFeatures());
      
      super.onLoad();      
   }     
   @Override
   protected final void onItemSelected(int p_index)
   {
      AppRequest item = (AppRequest) (getListItem(p_index));
      
      item = (AppRequest) getListItem(item.getIndex());
      HistoryItemData data = (HistoryItemData)item.data;
    
      featureController.select(data.address);
   }      
   @Override
   protected final void onShow(int p_mode)
   {
      subscribe();
      setDynamicFeatures(buildFeatures());
      super.onShow(p_mode);    
   }
   @Override
   protected final void onDestroy()
   { 
      // Rows are reset before the list is cleared; then the state is set and the subscription
      // dropped.
      ObjectQueue i = listState.items.iterator();
      
      while(i.isReady())
      {
         ((AppRequest)i.obtain()).reset();
      }
      listState.items.clear();
      
      super.onDestroy();

      getApplicationProxy().setState(1);  
      
      unsubscribe();      
   } 
   private void buildList()
   {
      AppRequest item;

      // Old rows are reset and cleared first, so a reload never duplicates rows.
      ObjectQueue i = listState.items.iterator();

      while(i.isReady())
      {
         ((AppRequest)i.obtain()).reset();
      }

      listState.items.clear();

      String label = null;
      String labelName = null;

      // Always builds exactly two rows, so entries must hold at least two elements.
      for (int j = 0; j < 2; j++)
      {
         if (mode == 0)
         {
            label = entry.entries[j].callerLabel;
         }
         else
         {
            label = entry.entries[j].dialedLabel;
         }

         String detail = "";

         if (mode == 0)
         {
            detail = entry.entries[j].name;
         }
         else
         {
            String e164 = entry.entries[j].number;

            if (e164 == null || e164.equals(""))
            {
               detail = entry.entries[j].label;
            }
            else
            {
               detail = e164;
            }
         }

         labelName = "";

         // labelName is filled only when the row has a label.
         if (!label.equals(""))
         {
            labelName = detail;
         }
                 
         HistoryItemData data = new HistoryItemData(detail, labelName, 
            j,new SubscriptionKey(entry.getAddressText(),getDisplayValue(j)));  
         
         // The row shows the label if present, else the detail; blank text falls back to phrase
         // 319.
         String numStr = (label.equals("")) ? detail : label;
         
         if (numStr.trim().equals(""))
         {
            numStr = Phrases.getPhrase(319);
         }

         String title = (mode == 0) ? Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(numStr) :
                                      Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(numStr);

         int buddyValue = (mode == 0) ? 2067 : 2066;

         item = new AppRequest(ViewUtils.Defaults.nextId(),title,data,ListRow.class,
            Phrases.getPhrase(762),ListStyles.STANDARD,buddyValue);

         listState.items.add(item);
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
      AppRequest item = (AppRequest)  getListItem(currentIndex);       
      
      HistoryItemData data = (HistoryItemData) item.data;
      
      featureController.dial(data.address);
   } 
   private final void openDetails()
   {
      AppEvent context = new AppDescriptor("",false,0,null);

      CallDetailsFactory fact = new CallDetailsFactory();

      ComponentLink page = fact.createSubscription(
         new CallDetailsKey(entry, entry.getCallType()),
            "",getApplicationProxy(), context);

      addChild(page);
      
      openChild(page.getModelName());
   }         
   @Override
   public final void openDialog(ComponentLink p_dialog)
   {
      unsubscribe();
      
      addChild(p_dialog);
      
      openChild(p_dialog.getModelName());
   }    
   @Override
   protected void onEvent(AppEvent p_event,int p_mode)
   {      
      if(p_event.getData().equals(EditCommand.SELECT))
      {
         // The subscription is dropped before selection is passed to the superclass.
         int i = getListItemNumber(currentIndex);

         unsubscribe();
         
         getApplicationProxy().setState(1);      
   
         super.onItemSelected(i);  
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
   protected final void onItemFocused(String p_item)
   {
      AppRequest prev = (AppRequest) getListItem(p_item);
      
      // The controller exists only while subscribed, so the number is updated only then.
      if(featureController != null)
      {
         HistoryItemData data = (HistoryItemData) prev.data;

         featureController.setNumber(data.address);
      }
      if(prev != null)
      {
         selectedIndex = getListItemNumber(p_item);
         
         if(selectedIndex >= 0)
         {
            super.onItemFocused(p_item);
        
            setDynamicFeatures(buildFeatures());
         }
      }
   }
   @Override
   protected AppEvent[] buildFeatures()
   { 
      // Dial follows the call-features property; Details appears only while the first row is
      // focused.
      AppEvent buttons[] = new AppEvent[4];
     
      buttons[0] = EditCommand.create(EditCommand.DIAL,2059);
      buttons[1] = EditCommand.create(EditCommand.SELECT,2060);
      buttons[2] = EditCommand.create(EditCommand.CLOSE,2058);
      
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
   public final SinkEndpoint createEndpoint(MessageFamily family, MessageSink sink)
   {
      return getApplicationProxy().createEndpoint(family, sink);
   }

   @Override
   public final void destroyEndpoint(SinkEndpoint endpoint)
   {
      getApplicationProxy().destroyEndpoint(endpoint);
   }
}
