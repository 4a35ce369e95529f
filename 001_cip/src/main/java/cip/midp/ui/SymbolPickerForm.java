/*
 * Option form for symbol entry, linked to the InputModeData carried by its listener. The
 * constructor sets the feature state from the character set and builds up to two commands,
 * SHIFT_LEFT and DOT. Pressing them calls backspace or adds "."; every other press is passed to
 * OptionForm. onShow, onAttach and onDetach do nothing.
 */
package cip.midp.ui;

import cip.app.AppEvent;
import cip.ui.view.EditCommand;

public class SymbolPickerForm extends OptionForm
{
    InputModeData data;

    public SymbolPickerForm(String name, AppEvent listener)
    {
        super(name, listener);
        data = (InputModeData)listener.getData();
        initFeatureState();
    }

    @Override
    protected void handleEvent(AppEvent event, int keyId)
    {
        if (event.getData() == EditCommand.SHIFT_LEFT)
        {
            backspace();
        }
        else if (event.getData() == EditCommand.DOT)
        {
            addCharacter('.');
        }
        else
        {
            super.handleEvent(event, keyId);
        }
    }

    protected void onDetach()
    {
        // does nothing
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onAttach()
    {
    }

    public final void initFeatureState()
    {
        // With the 0x20000 bit set the feature state is 0; otherwise it comes from getCharSetSize.
        if ((data.getConstraints() & 0x20000) == 0)
        {
            getFeature().setState(data.getCharSetSize());
        }
        else
        {
            getFeature().setState(0);
        }
        buildCommands();
    }
    
    @Override
    public void setupCommands()
    {
        buildCommands();
    }

    /** The screen has no rows to release. */
    @Override
    protected void onReset()
    {
    }

    /** Removes the last character of the text; the view shows the change. */
    @Override
    protected void backspace()
    {
        if (data.text != null && data.text.length() > 0)
        {
            data.text = data.text.substring(0, data.text.length() - 1);
            getFeature().setData(data);
        }
    }

    /** Appends c to the text when the result is still valid for the constraints and fits. */
    @Override
    protected void addCharacter(char c)
    {
        String text = (data.text == null ? "" : data.text) + c;
        if (text.length() <= data.maxLength && TextField.isValidInput(text, data.getConstraints(), false))
        {
            data.text = text;
            getFeature().setData(data);
        }
    }

    public void buildCommands()
    {
        int constraints = data.getConstraints();
        int mode = constraints&0xFFFF;
        // Only slots 1 and 3 of the five are filled: mode 2 gets no DOT, and the 0x20000 bit
        // leaves every slot empty.
        AppEvent[] events = new AppEvent[5];
        if ((constraints & 0x20000) == 0)
        {
            events[1] = EditCommand.create(EditCommand.SHIFT_LEFT, 1070); 
            if (mode != 2)
            {
                events[3] = EditCommand.create(EditCommand.DOT, 1071);
            }
        }
        setCommands(events, data.title, null);
    }
}
