/*
 * Shows a ListData model as a form of ListItemView rows, one per ListItemRecord, and applies the
 * model's action code to selections: 1 keeps exactly one row selected, 2 toggles rows
 * independently and 3 runs the model's command. Each row's ComponentContext state and its record's
 * selected flag are kept in step, and refreshItems rewrites the states from the flags after every
 * action. Rows live in the inherited pool; edits go to its source, and setList(pool.getTarget())
 * reloads the view. Selection callbacks only update records after populate, because
 * highlightSelected is what sets ready.
 */
package cip.midp.ui;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.ContextSettings;
import cip.comp.ComponentListener;
import cip.ui.view.KeyCodes;
import cip.ui.view.StyleConstants;
import cip.pool.ObjectQueue;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;

/**
 * A list screen presenting ListItemRecord entries. Depending on the
 * model's action the list is an exclusive choice (1), a multiple
 * choice (2) or an implicit list that fires the model's command (3).
 *
 */
public class ListScreen extends OptionForm implements ContextSettings 
{
     /**
      * Shared command for action 1 and 2 lists; setValue recognises it by identity, and
      * updateSelectCommand enables it only while the list is non-empty.
      */
     AppEvent selectCommand =
         new AppDescriptor("Select", true, 0, null);
    
    /**
     * The list screen model.
     */
    private final ListData model;    
    
    /**
     * The listener to fire events
     */
    private final ComponentListener listener;
    
    /**
     * Event flag to fire updates
     */
    boolean ready = false;
    
    /**
     * The internal view counter
     */
    private int itemCounter = 0;
    
    /**
     * Construct a new list screen using the given model as the data
     * provider.
     * 
     * @param componentName the ui component name
     * @param listener  the receiver of view events
     * @param model the list behavioral settings
     */
    public ListScreen(final String componentName,  
            final ComponentListener listener, final AppEvent model)
    {
        // model.getData() must be a ListData, or the cast fails.
        super(componentName, model);        
        this.listener = listener;
        this.model = (ListData) model.getData();
    }
    
    /**
     * Called when the model has determined an item selection change
     * on the view.
     *  
     * @param name the internal ui component name
     */
    @Override
    protected final void onItemSelected(final String name)
    {
        // The superclass runs first; records are only updated once populate has set ready.
        super.onItemSelected(name);
        
        if (ready)
            setItemSelected(name, true);
    }
    
    /**
     * Called when the model has determined an item unselected on the view
     * 
     * @param name the internal ui component name
     */
    @Override
    protected final void onItemDeselected(final String name)
    {
        super.onItemDeselected(name);
        
        if (ready)
            setItemSelected(name, false);
    }       
    
    private void setItemSelected(final String name, final boolean selected)
    {
        final ListItemView entry = findItem(name);
        
        if (entry != null)
        {
            // Only a row whose view state is 0 gets its record flag written, but selectedIndex is
            // updated for any row that was found.
            if (entry.getView().getState() == 0)
                ((ListItemRecord) entry.getView().getData()).selected = selected;
            
            model.selectedIndex = pool.getTarget().indexOf(entry);
        }
    }

    /**
     * Respond to actions such as selections or click events.
     * 
     * @param key the key event source
     * @param value the key pressed value
     */
    @Override
    public final void setValue(final AppEvent key, final int value)
    {
        // The select command and any key whose data is a ListItemRecord both run the model's
        // action; everything else goes to the superclass.
        if (key == selectCommand)
        {
            handleAction();
        } else if (key.getData() instanceof ListItemRecord)
        {
            handleAction();
        } else super.setValue(key, value);
    }   
    
    /**
     * Select on the entry in focus runs the model's action, as the select command does.
     *
     * @param index the index of the entry in focus
     */
    @Override
    protected final void selectItem(final int index)
    {
        handleAction();
    }

    private void handleAction()
    {        
        // Action codes other than 1 to 3 do nothing except the refresh below.
        switch (model.action)
        {
            case 1:
                selectExclusive();
                break;
                
            case 2:
                toggleItem();
                break;
                            
            case 3:
                fireCommand();
                break;
        }
        
        // Rebuilds every row's state from its record flag so that the view matches the records.
        refreshItems();
    }
    
    /**
     * Resets asssociated items so that the current item
     * is fixed as the selected item, and all others reset
     */
    private void selectExclusive()
    {
        // First every row in the select state moves to the back state and its record is unflagged,
        // then the current row is set. Example: with rows 0 and 2 selected and row 1 current, only
        // row 1 ends up selected.
        for (int x=0; x < pool.getTarget().size(); x++)
        {
            final ListItemView entry = (ListItemView) pool.getTarget().get(x);
            
            if (entry.getView().getState() == StyleConstants.selectCommand.getId())
            {
                entry.getView().setState(StyleConstants.backCommand.getId());
                ((ListItemRecord) entry.getView().getData()).selected = false;
            }
        }
        
        // The current row must be in the pool, since the result is used without a null check.
        final ListItemView entry = findItem(currentName);
        
        entry.setState(StyleConstants.selectCommand.getId());
        ((ListItemRecord) entry.getView().getData()).selected = true;
    }
    
    /**
     * Toggles the current highlighted state for a multiple select
     * item. 
     */
    private void toggleItem()
    {
        final ListItemView entry = findItem(currentName);
        
        // toggle current item
        if (entry.getView().getState() == KeyCodes.primaryKey.getId())
        {
            // primaryKey marks a selected row and secondaryKey an unselected one, matching
            // createItem and refreshItem.
            entry.setState(KeyCodes.secondaryKey.getId());
            ((ListItemRecord) entry.getView().getData()).selected = false;
        }                  
        else
        {
            entry.setState(KeyCodes.primaryKey.getId());
            ((ListItemRecord) entry.getView().getData()).selected = true;
        }
    }
    
    /**
     * Executes the backing command of an implicit list
     * if it is defined. 
     */
    private void fireCommand()
    {
        if (model.action == 3)
        {
            // Without a command, nothing is executed.
            if (model.command != null)
                super.executeCommand(model.command);
        }
    }     
    
    /**
     * Called whenever changes are made to the model internals.
     * 
     */
    @Override
    public void onChange(final int eventType,
            final Object target, final Object extra)
    {
        // Every model change is forwarded to the view without looking at its type, target or extra
        // value.
        notifyUpdateToView();
    }
    
    /**
     * Looks through the pool for an item with the specified name.
     * 
     * @param name the name to search for
     * @return the view or null if not found
     */
    protected final ListItemView findItem(final String name)
    {
        // Linear scan of the target pool by component name; the first match wins.
        final ObjectQueue iterator = pool.getTarget().iterator();
        
        while (iterator.isReady())
        {
            final ListItemView item = (ListItemView)
                iterator.obtain();
            
            if (item.getComponentName().equals(name))
                return item;
        }
        
        return null;
    }

    /**
     * Clear all items.
     * 
     */
    @Override
    protected void onReset()
    {
        clearItems();
    }

    /**
     * Populate the items onto the form view.
     * 
     */
    @Override
    protected void populate()
    {
        // Rows are created in model item order, each with a fresh name.
        final ObjectCollection list = new PropertyList();
        
        for (int i=0; i < model.items.size(); i++)            
            list.add(createItem((ListItemRecord) model.items.elementAt(i)));

        setList(list);
        // super.populate runs after setList, and highlightSelected and setupCommands come after
        // that because they read the filled pool.
        super.populate();

        highlightSelected();        
        setupCommands();                
    }
    
    @Override
    public void onShow()
    {
    }
    
    @Override
    public void onAttach()
    {
    }
    
    /**
     * Creates a specialized list item for the given
     * event model data.
     * 
     * @param item the item info to display
     * @return the created item view
     */
    protected final ListItemView createItem(final ListItemRecord item)
    {
        // The initial state comes from the record: action 1 uses the selectCommand or backCommand
        // code, action 2 primaryKey or secondaryKey, and any other action 0.
        AppDescriptor model = null;
        
        switch (this.model.action)
        {
        case 1:
   
            if (item.selected)
                                              
                model = new AppDescriptor(item.text, true,
                        StyleConstants.selectCommand.getId(), item);
            else model = new AppDescriptor(item.text, true,
                    StyleConstants.backCommand.getId(), item);
            
            break;
        case 2:
            if (item.selected)
                model = new AppDescriptor(item.text, true,
                    KeyCodes.primaryKey.getId(), item);
            else model = new AppDescriptor(item.text, true,
                    KeyCodes.secondaryKey.getId(), item);
            break;   
            
        default:
            model = new AppDescriptor(item.text, true, 0, item);
            break;
        }
        
        // itemCounter makes each name unique (ListItem-0, ListItem-1 and so on), which findItem
        // relies on.
        final ListItemView itemView = new ListItemView(
                "ListItem-" + itemCounter++,
                getApplicationProxy().getModel(), model);      
        
        itemView.start();
        itemView.setListener(listener);
        // The screen listens to each row model, so its onChange forwards row changes to the view.
        model.setListener(this);
   
        return itemView;        
    }
    
    /**
     * Builds the list of commands for the particular list screen
     * context.
     *  
     */
    @Override
    public void setupCommands()
    {    
        // Five slots, all null except slot 0 for actions 1 and 2; action 3 lists get no select
        // command.
        final AppEvent[] commands = new AppEvent[5];
        
        if (model.action == 1
                || model.action == 2)
            commands[0] = selectCommand;      
   
        setCommands(commands, model.title, null);
        updateSelectCommand();
    }
    
    /**
     * Append an entry into the list of entries
     *
     * @param item the entry to append
     */
    protected final void appendItem(final ListItemRecord item)
    {
        // Adds the new row through pool.release without reloading the view; addItem does the
        // reload.
        pool.release(createItem(item));
    }
  
    /**
     * Add an entry to the list and reload it.
     *
     * @param item the entry to add
     */
    public final void addItem(final ListItemRecord item)
    {
        appendItem(item);
        setList(pool.getTarget());      // reload the list
        
        updateSelectCommand();
    }

    /**
     * Inserts an entry into the list of entries
     *
     * @param index the index at which to insert the given item
     * @param item the element to insert
     */
    public final void insertItem(final int index, final ListItemRecord item)
    {
        // The new row goes into the source pool at index, and the reload shows it.
        final ListItemView entry = createItem(item);
        
        pool.getSource().insert(index, entry);      // insert into source pool
        setList(pool.getTarget());      // reload the list
        updateSelectCommand();
    }
  
    /**
     * Reloads the list after an entry has been replaced.
     *
     * @param index the index of the replaced item
     * @param item the replacing entry
     */
    public void replaceItem(final int index, final ListItemRecord item)
    {
        setList(pool.getTarget());      // reload the list
    }
    
    /**
     * Remove an entry from the list of entries
     *
     * @param index the index of the item to remove
     */
    public void removeItemAt(final int index)
    {
        final ListItemView entry = (ListItemView) pool.getSource().get(index);
        
        pool.getSource().remove(entry);
        setList(pool.getTarget());      // reload the list
 
        updateSelectCommand();
        // The row is destroyed only after the list is reloaded and the command state updated.
        entry.stop();
    }

    /**
     * Refreshes the selection state of an existing entry.  
     *   
     * @param index the location of the item to refresh
     */
    public void refreshItem(final int index)
    {
        // Actions 1 and 2 rewrite the row state from data.selected; action 3 only asks the view to
        // highlight a selected row.
        final ListItemView entry = (ListItemView) pool.getTarget().get(index);
        final AppEvent model = entry.getView();
        final ListItemRecord data = (ListItemRecord) model.getData();
    
        switch (this.model.action)
        {
        case 1:
            model.setState(data.selected
                   ? StyleConstants.selectCommand.getId()
                   : StyleConstants.backCommand.getId());
            break;
        case 2:
            model.setState(data.selected
                    ? KeyCodes.primaryKey.getId()
                    : KeyCodes.secondaryKey.getId());
            break;
            
        case 3:
            if (data.selected)
                notifyHighliteThisToView(entry.getComponentName());
            break;
        }
    }

    /**
     * Clear the list of entries
     */
    public void clearItems()
    {
        // Rows are copied out first because removeAll empties the source, and they are destroyed
        // only after the reload.
        final ListItemView[] old = new ListItemView[pool.getSource().size()];
        
        for (int x=0; x < pool.getSource().size(); x++)
            old[x] = (ListItemView) pool.getSource().get(x);
        
        pool.getSource().clear();  // Clear source pool
        setList(pool.getTarget());
        updateSelectCommand();
        
        for (int x=0; x < old.length; x++)
        {
            old[x].stop();
            old[x] = null;
        }
    }
    
    /**
     * Refreshes the selection state of all items
     */
    public void refreshItems()
    {
        for (int i=0; i < pool.getTarget().size(); i++)
            refreshItem(i);
    }
    
    private void updateSelectCommand()
    {
        // Enabled exactly when the list has at least one row; action 3 toggles the model's
        // command, other actions the select command.
        final boolean enabled = !pool.getTarget().isEmpty();
        
        if (model.action == 3)
            setCommandEnabled(model.command, enabled);
        else selectCommand.setEnabled(enabled);
    }
    
    /**
     * Restores the active list set on the screen
     * 
     */
    public void reloadList()
    {   
        setList(pool.getTarget());
    }

    /**
     * Highlights the model's selected item.
     */
    private void highlightSelected()
    {
        // ready is set before the lookup, so selection callbacks take effect even when no row gets
        // highlighted.
        ready = true;
        // selectedIndex indexes the target pool; if no row is found there, the highlight is
        // skipped.
        final ListItemView entry = (ListItemView) pool.getTarget().get(model.selectedIndex);
        
        if (entry == null)
            return;
        
        if (entry != null)        
            notifyHighliteThisToView(entry.getComponentName());
    }
}
