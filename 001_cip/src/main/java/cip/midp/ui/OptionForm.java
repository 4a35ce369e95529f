/*
 * Page model of a MIDP screen (List, Form, Alert, TextBox): a list page whose rows are the views
 * kept in pool, with soft keys made of the screen's own commands followed by one per MIDP Command
 * of the Displayable. A soft key of a MIDP Command runs the Displayable's CommandListener on the
 * MIDlet's event thread. The rows are built by populate when the page starts and released by
 * onReset when it stops; the row in focus is currentName.
 */
package cip.midp.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.comp.ComponentView;
import cip.comp.ListForm;
import cip.midp.form.MidletWindowProvider;
import cip.midp.midlet.ErrorLogger;
import cip.pool.ObjectCollection;
import cip.pool.PoolWrapper;

public abstract class OptionForm extends ListForm implements DisplayableModel
{
    /** The row views. */
    protected PoolWrapper pool = new PoolWrapper();

    /** Component name of the row in focus, or null. */
    protected String currentName;

    /** The soft keys: the screen's commands, then the MIDP commands, then the item commands. */
    private AppEvent[] screenCommands = new AppEvent[0];
    private AppEvent[] itemCommands;
    private final Vector midpCommands = new Vector();
    private String tickerText = "";

    protected OptionForm(String name, AppEvent feature)
    {
        super(name, feature);
    }

    /** @return the state of the Displayable this page shows */
    protected final DisplayableData getDisplayableData()
    {
        return (DisplayableData) feature.getData();
    }

    /** The rows shown are kept in the pool (its target). */
    @Override
    public void setList(ObjectCollection items)
    {
        if (items != pool.getTarget())
            pool.setList(items);
        super.setList(items);
    }

    /** Builds the rows and shows them (setList). */
    protected void populate()
    {
    }

    /** Releases the rows. */
    protected abstract void onReset();

    /** Builds the soft keys (setCommands). */
    public abstract void setupCommands();

    /** A value of the row at index changed. */
    public void onChange(int eventType, Object target, Object extra)
    {
    }

    /** The page's rows are on display. */
    public void onAttach()
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        onAttach();
    }

    /** A Canvas and a form's items draw in the MIDlet window, shown while one of them is in front. */
    @Override
    protected void onShow()
    {
        ComponentView view = getController() != null ? getController().getView() : null;
        ((MidletWindowProvider) MidletWindowProvider.INSTANCE).getWindow().setVisible(view instanceof KeyActionDispatcher
            || view instanceof ItemAdapter && ((ItemAdapter) view).navigator != null);
    }

    /** The MIDlet window leaves with the page, also when another application's page (a call) takes the screen. */
    @Override
    protected void onHide()
    {
        ((MidletWindowProvider) MidletWindowProvider.INSTANCE).getWindow().hide();
    }

    /** The row with that name came into focus. */
    protected void onItemSelected(String name)
    {
    }

    /** The row with that name lost the focus. */
    protected void onItemDeselected(String name)
    {
    }

    @Override
    protected void onStart()
    {
        populate();
    }

    @Override
    protected void onStop()
    {
        onReset();
    }

    @Override
    protected void onDestroy()
    {
    }

    @Override
    protected void setupView()
    {
        setupCommands();
    }

    @Override
    public void onResult(int eventNumber, Object data, Object source)
    {
    }

    @Override
    public void onCancel(int eventNumber, Object data, Object source)
    {
    }

    @Override
    public void setSelected(String key)
    {
        super.setSelected(key);
        String old = currentName;
        Object row = getListItem(selectedIndex);
        currentName = row == null ? null : keyOf(row);
        if (old != null && !old.equals(currentName))
            onItemDeselected(old);
        if (currentName != null)
            onItemSelected(currentName);
    }

    @Override
    protected void onValueChanged(Object value, int index)
    {
        onChange(index, value, null);
    }

    /** A soft key of a MIDP Command runs the command; other features go to the rows or the parent. */
    @Override
    protected void handleEvent(AppEvent event, int key)
    {
        if (midpCommands.contains(event))
            executeCommand((Command) event.getData());
        else
            deferFeature(event, key);
    }

    /**
     * Runs the CommandListener of the Displayable on the MIDlet's event thread; exceptions of the
     * listener are logged.
     */
    protected void executeCommand(final Command command)
    {
        final DisplayableData data = getDisplayableData();
        if (data.commandListener == null)
            return;
        Runnable action = new Runnable()
        {
            public void run()
            {
                try
                {
                    data.commandListener.commandAction(command, data.owner);
                }
                catch (Throwable t)
                {
                    ErrorLogger.handleException(t);
                }
            }
        };
        if (data.display != null)
            data.display.callSerially(action);
        else
            action.run();
    }

    /**
     * Sets the soft keys and the title.
     *
     * @param commands the screen's own commands (null slots are skipped)
     * @param title the title, or null to keep it
     * @param items the commands of the item in focus, or null
     */
    protected void setCommands(AppEvent[] commands, String title, AppEvent[] items)
    {
        screenCommands = commands != null ? commands : new AppEvent[0];
        itemCommands = items;
        if (title != null)
            setTitle(title);
        notifyCommandsChanged();
    }

    /** Enables or disables the soft key of a MIDP command. */
    public void setCommandEnabled(Command command, boolean enabled)
    {
        for (int i = 0; i < midpCommands.size(); i++)
        {
            AppEvent e = (AppEvent) midpCommands.elementAt(i);
            if (e.getData() == command)
                e.setEnabled(enabled);
        }
    }

    /** The Displayable's commands changed: the soft keys are built again. */
    public void notifyCommandsChanged()
    {
        Vector keys = new Vector();
        for (int i = 0; i < screenCommands.length; i++)
            if (screenCommands[i] != null)
                keys.addElement(screenCommands[i]);
        Vector commands = getDisplayableData().commands;
        Vector old = (Vector) midpCommands.clone();
        midpCommands.removeAllElements();
        for (int i = 0; i < commands.size(); i++)
        {
            Command c = (Command) commands.elementAt(i);
            AppEvent key = null;
            for (int j = 0; j < old.size() && key == null; j++)
                if (((AppEvent) old.elementAt(j)).getData() == c)
                    key = (AppEvent) old.elementAt(j);
            if (key == null)
            {
                key = new AppDescriptor(c.getLabel(), true, 0, c);
                ((AppDescriptor) key).setContext(this);
            }
            midpCommands.addElement(key);
            keys.addElement(key);
        }
        for (int i = 0; itemCommands != null && i < itemCommands.length; i++)
            if (itemCommands[i] != null)
            {
                if (itemCommands[i] instanceof AppDescriptor && ((AppDescriptor) itemCommands[i]).getContext() == null)
                    ((AppDescriptor) itemCommands[i]).setContext(this);
                keys.addElement(itemCommands[i]);
            }
        AppEvent[] features = new AppEvent[keys.size()];
        keys.copyInto(features);
        setDynamicFeatures(features);
    }

    /** Shows the ticker text in the status line. */
    public void setTickerText(String text)
    {
        tickerText = text == null ? "" : text;
        setStatus(createStatus(tickerText));
    }

    /** @return the Displayable this page shows */
    protected final Displayable getDisplayable()
    {
        return getDisplayableData().owner;
    }
}
