package cip.callui.line;

import cip.app.AppEvent;
import cip.pool.Poolable;
import cip.callagent.CallStatusListener;
import cip.callagent.CallItem;
import callui.CallUiComponentFactory;
import cip.comp.ApplicationProxy;
import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.callui.factory.CallComponentFactory;

/**
* This class represents a call list item.  Poolable is implemented to order
* items by their priorities and, for equal priorities, by their sequence.
*
* @see ComponentLink
* @see HeldCallDisplay
* @see Poolable
*/
public class CallListItem extends ComponentLink implements Poolable
{
    ComponentId controller2;

    /** The line key view of the item. */
    final CallLineView lineView;
    
    /**
    * The constructor sets up the view, model and controller of the item.
    */
    public CallListItem( ApplicationProxy roll, CallStatusListener call, 
        AppEvent compositeProxy, CallItem record, CallLineView printCtrl )
    {                         
        // The controller comes first, built from the line name of the record number. The view is
        // built next. The model comes last because it takes getView().
        super(null, null, 
            CallComponentFactory.createNamedComponent(priorityName(record.getNumber())), roll);

        lineView = printCtrl;
        setView( CallComponentFactory.createComponentMonitor(new ComponentBinding(
            new HeldCallDisplay(CallUiComponentFactory.INSTANCE, compositeProxy))) );

        setModel(CallComponentFactory.createCallSession(call, record, 
            compositeProxy, getView()));
        // the page shows its line's label row while it is in front
        ((LineModel)getModel()).labelRow = printCtrl;
        // The view was given the controller before it had a model: it passes the off hook to this one.
        getView().setModel(getModel());
        // Captured only after the model is set.
        controller2 = getController();
    }
    
    
    
    /**
    * Returns the line name used for the given priority.
    *
    * @param prio  the priority
    */
    public static String priorityName(int prio)
    {
        return LineModel.lineName(prio);
    }
    
    
    /** The key (model name) of the item of the line with the given number. */
    public static String findByKey(int number)
    {
        return priorityName(number);
    }

    /** The key (model name) of this item. */
    public final String getKey()
    {
        return getModelName();
    }

    public final int getPriority() 
    {
        return ((LineModel)getModel()).getCallNumber(); 
    }
    
    
    public final long getSequence() 
    { 
        return ((LineModel)getModel()).getCallTimestamp();
    }
    
    
    /**
     * A lower priority number comes first. For equal priorities, the larger sequence (the later
     * timestamp) comes first. Example: priorities 1 and 2 put 1 first. Equal priorities with
     * timestamps 500 and 300 put 500 first. Any key that is not exactly a CallListItem gives
     * false.
     */
    public boolean isBefore(Poolable key)
    {
        boolean inorder = false;
    
        if(key.getClass() == CallListItem.class)
        {
          int p = ((LineModel)((CallListItem)key).getModel()).getCallNumber();
          long s = ((LineModel)((CallListItem)key).getModel()).getCallTimestamp();
          
          if(getPriority() == p)
             inorder = getSequence() > s;
          else
             inorder = getPriority() < p;
        }
    
        return inorder;
    }
    
}
