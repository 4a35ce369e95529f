/*
 * Base class for settings items that are edited as text on the keypad. Subclasses decide through
 * canSubmit whether the current text may be saved and through getEntryFeatures which extra
 * commands to offer. handleFeature routes edit tokens to opening, backspacing, submitting,
 * cancelling or inserting a dot or a colon. handleKey appends key symbols, except star and hash,
 * which go to overridable hooks that do nothing here. onStateChanged starts key events, sets the
 * status text and installs the entry help indexes, and onRefresh undoes the key events and help
 * indexes.
 */
package cip.setg;

abstract class TextEntryScreen extends SettingsItem implements cip.ui.view.AuthInputSource
{
    /** The entry help of the keys is shown while editing, and Cancel leaves the entry. */
    protected boolean helpEnabled = true;

    TextEntryScreen( String text5, String name, String numberEntryTitle, String statusTitle, cip.app.AppEvent refreshEvent, boolean updateOnChange )
    {
        super( text5, name, numberEntryTitle, statusTitle, refreshEvent, updateOnChange );
    }

    TextEntryScreen( String text5, String name, String numberEntryTitle, String statusTitle, cip.app.AppEvent refreshEvent )
    {
        super( text5, name, numberEntryTitle, statusTitle, refreshEvent );
    }

    @Override
    protected cip.app.AppEvent getExtraFeature()
    {
        // No edit command is offered while the lock property is set on an item that refreshes on
        // change, or when SettingsHolder reports the bound property as not editable; a null return
        // means no extra feature.
        if( ( lockProperty.getValue() == true ) && ( refreshOnChange == true ) )
        {
            return null;
        }
        if( !SettingsHolder.getInstance().isSettingEnabled( getBoundProperty().getName() ) )
        {
            return null;
        }
        return cip.ui.view.EditCommand.create( cip.ui.view.EditCommand.TOKEN_8, 1067 );
    }

    @Override
    protected void handleFeature( cip.app.AppEvent event, int i )
    {
        if( event.getData().equals( cip.ui.view.EditCommand.TOKEN_8 ) )
        {
            openMe();
        }
        else if( event.getData().equals( cip.ui.view.EditCommand.SHIFT_LEFT ) )
        {
            backspace();
        }
        else if( event.getData().equals( cip.ui.view.EditCommand.TOKEN_13 ) )
        {
            // On success the cursor and text buffer are reset and the data is rebuilt from this
            // item before the change is flagged; on failure the bound property's validation error
            // is shown for 3000 and the screen stays open.
            if( canSubmit() )
            {
                text = "";
                setFullData( this );
                setData( getDisplayValue() );

                // Marks the shared SettingsHolder as changed; the cancel branch below never sets
                // this flag.
                SettingsHolder.getInstance().setModified( true );

                updateFeatures();
                getApplicationProxy().showMessage( cip.localization.Phrases.getPhrase( 380 ), 3000, 0 );
                closeMe();
            }
            else
            {
                getApplicationProxy().showMessage( getBoundProperty().getValidateError(), 3000, 0 );
            }
        }
        else if( event.getData().equals( cip.ui.view.EditCommand.TOKEN_5 ) && opened )
        {
            // The cancel path repeats the submit clean-up steps but skips canSubmit and the
            // changed flag, and it is taken only while helpEnabled is set.
            text = "";
            setFullData( this );
            setData( getDisplayValue() );
            updateFeatures();
            closeMe();
        }
        else if( event.getData().equals( cip.ui.view.EditCommand.DOT ) )
        {
            addCharacter( "." );
        }
        else if( event.getData().equals( cip.ui.view.EditCommand.COLON ) )
        {
            addCharacter( ":" );
        }
        else
        {
            super.handleFeature( event, i );
        }
    }

    @Override
    protected void onOpen()
    {
        opened = true;
        openMe();
    }

    /** The entry is opened with the Edit key. */
    @Override
    protected boolean opensOnShow()
    {
        return false;
    }

    @Override
    protected void onMessage( int i )
    {
    }

    @Override
    protected void onStateChanged( int i )
    {
        setDynamicFeatures( getEntryFeatures() );
        // The keypad keys are typed into the entry, for secret items too.
        startKeyEvents();
        setStatus( buildStatus() );
        // Passing true installs the entry help set; onRefresh switches back by passing false.
        applyHelpIndexes( true );
        super.onStateChanged( i );
    }

    @Override
    protected void onRefresh()
    {
        stopKeyEvents();
        applyHelpIndexes( false );
        super.onRefresh();
    }

    void onStarKey()
    {
    }

    void onHashKey()
    {
    }

    @Override
    protected void handleKey( cip.app.KeyEvent event )
    {
        String symbol = event.toString();
        // Any symbol other than "*" or "#" is appended exactly as it comes from the key event's
        // toString.
        if( symbol.equals( "*" ) )
        {
            onStarKey();
        }
        else if( symbol.equals( "#" ) )
        {
            onHashKey();
        }
        else
        {
            addCharacter( symbol );
        }
    }

    @Override
    protected void onValueChanged( Object o, int i )
    {
        // The selected object must implement Describable; its title replaces the whole text buffer
        // instead of being appended to it.
        text = ( (cip.ui.view.Describable)o ).getTitle();
        setDynamicFeatures( getEntryFeatures() );
    }

    /**
     * Checked only on the submit token; returning false shows the bound property's validation
     * error instead of saving.
     */
    protected abstract boolean canSubmit();

    /**
     * Called on every state change and every selection, so the offered commands can follow the
     * current text.
     */
    public abstract cip.app.AppEvent[] getEntryFeatures();

    /**
     * Passing true installs the entry help set and false the default set; every call rewrites all
     * twelve keys, so the most recent call decides which set is active.
     */
    private void applyHelpIndexes( boolean enabled )
    {
        if( enabled == true )
        {
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_0 ).setHelpIndex( 1104 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_1 ).setHelpIndex( 1105 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_2 ).setHelpIndex( 1106 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_3 ).setHelpIndex( 1107 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_4 ).setHelpIndex( 1108 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_5 ).setHelpIndex( 1109 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_6 ).setHelpIndex( 1110 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_7 ).setHelpIndex( 1111 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_8 ).setHelpIndex( 1112 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_9 ).setHelpIndex( 1113 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_STAR ).setHelpIndex( 1115 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_HASH ).setHelpIndex( 1114 );
        }
        else
        {
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_0 ).setHelpIndex( 1000 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_1 ).setHelpIndex( 1001 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_2 ).setHelpIndex( 1002 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_3 ).setHelpIndex( 1003 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_4 ).setHelpIndex( 1004 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_5 ).setHelpIndex( 1005 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_6 ).setHelpIndex( 1006 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_7 ).setHelpIndex( 1007 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_8 ).setHelpIndex( 1008 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_9 ).setHelpIndex( 1009 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_STAR ).setHelpIndex( 1011 );
            getApplicationProxy().getKeyEntry( cip.app.KeyEvent.KEY_HASH ).setHelpIndex( 1010 );
        }
    }

    @Override
    protected void onStart()
    {
        // With help enabled, starting restores the default help set and stopping reinstalls the
        // entry set, the reverse of the onStateChanged and onRefresh pairing.
        if( helpEnabled == true )
        {
            applyHelpIndexes( false );
        }
    }

    @Override
    protected void onStop()
    {
        if( helpEnabled == true )
        {
            applyHelpIndexes( true );
        }
    }

    protected cip.app.StatusText buildStatus()
    {
        // The status text is PHRASE_656 formatted with this item's label.
        return createStatus( cip.localization.Phrases.INPUT_PIN_20867.format( getLabel() ) );
    }
}
