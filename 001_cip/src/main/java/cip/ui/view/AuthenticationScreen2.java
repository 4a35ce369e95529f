/*
 * Builds an authentication list screen whose input fields, status messages and soft keys depend on
 * mode.state, with subclasses deciding through setSecured what being secured means. buildLayout
 * installs the commands from createCommands, refills itemGroup with zero, one or two input
 * requests, sets the title and status item, and posts notifications through MessageService. Key
 * events either delete a character or set the VPN client timeout to 0. Entered text is copied back
 * into the item data found by itemKey. Only one notification from this screen stays posted at a
 * time, because showMessage always removes the previous one first.
 */
package cip.ui.view;

import cip.app.AppEvent;
import cip.app.MessageService;
import cip.app.Notification;
import cip.comp.ComponentListener;
import cip.localization.KateProperty;
import cip.localization.Phrases;
import cip.props.BooleanProperty;
import cip.system.InterfaceProvider;
import cip.system.SystemManager;
import cip.vpn.Vpn;
import cip.vpn.VpnClient;

public abstract class AuthenticationScreen2 extends ListScreen {
    /**
     * Ids for the soft keys built in createCommands: primary, delete, exit and extra.
     */
    private final int primaryKeyId;
    private final int secondaryKeyId;
    private final int rightKeyId;
    private final int extraKeyId;
    private final EditEntryIds mode;
    
        /**
         * Last notification posted by showMessage; clearMessage removes it before the next one is
         * added.
         */
        private Notification currentMessage = null;
        private InterfaceProvider appServiceBinding = 
            SystemManager.getModuleForClass(MessageService.class);
        private MessageService appService = 
            (MessageService)appServiceBinding.getInterface(MessageService.class);

        private VpnClient vpnService = 
            (VpnClient)SystemManager.getModuleForClass(VpnClient.class).getInterface(VpnClient.class);

        /**
         * Read on every createCommands call; when it is true, the exit key is created disabled.
         */
        private BooleanProperty autoDetectProperty =
            (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect");


        public AuthenticationScreen2(String name, ComponentListener adapter,
        String kind, AppEvent destination, int model, int rightMode,EditEntryIds mode,int primaryKeyId,int secondaryKeyId,int rightKeyId,int extraKeyId) {
            super(
                name,
                new FeatureList("Authentication"),
                kind,
                adapter,
                destination,
                model,
                rightMode);

            this.primaryKeyId = primaryKeyId;
            this.secondaryKeyId = secondaryKeyId;
            this.rightKeyId = rightKeyId;
            this.extraKeyId = extraKeyId;
            this.mode = mode;

        }


        @Override
        protected void setupView(){
        setDynamicFeatures(createCommands());
        // The list is cleared before adding, so repeated builds do not duplicate the input items.
        itemGroup.items.clear();

        // States 0 and 1 get the phrase 503 field and states 0 to 3 get the phrase 504 field, so
        // states 4 and 5 have no input items. The two requests differ only in their phrase, key
        // and boolean flag.
        if (mode.state == 0||mode.state == 1) {
            AppRequest ak1 = new AppRequest(
                                 Phrases.getPhrase(503),
                                 new ItemData(Phrases.getPhrase(503), "",
                                              KateProperty.DEFAULT,
                                              "",
                                              false,32
                                              ),
                                 InputComponentFactory.class,
                                 "",
                                 getApplicationProxy().getModel(),
                                 mode.keyA);
            ((ItemData) ak1.getEvent().getData()).setText("");

            itemGroup.items.add(ak1);
        }

        if (mode.state == 0 || mode.state == 1 ||mode.state == 2||mode.state == 3) {
            AppRequest ak1 = new AppRequest(
                                  Phrases.getPhrase(504),
                                  new ItemData(Phrases.getPhrase(504), "",
                                               KateProperty.DEFAULT,
                                               "",
                                               true,32
                                               ),
                                  InputComponentFactory.class,
                                  "",
                                  getApplicationProxy().getModel(),
                                  mode.keyB);
            ((ItemData) ak1.getEvent().getData()).setText("");

            itemGroup.items.add(ak1);
        }

        setTitle(Phrases.getPhrase(1126));
        setStatus(createStatus(statusText));
        // Posts statusText with priority 0, so it goes through addItem; any state message below
        // then replaces it.
        showMessage(statusText,0,5,0);



        // The value 1000*10 is passed as showMessage's priority argument, so these messages go
        // through addItemAt. For example, state 1 removes statusText and posts phrase 1129 at
        // 10000. State 4 uses type 1 instead of 0, and once the tunnel is up it posts nothing.
        if (mode.state == 1) {
            showMessage(Phrases.getPhrase(1129),0,5,1000*10);
        } else if (mode.state == 3) {
            showMessage(Phrases.getPhrase(1131),0,5,1000*10);
        } else if (mode.state == 4 && Vpn.vpnState.getValue() != 4) {
            showMessage(Phrases.getPhrase(1128),1,5,0);
        } else if (mode.state == 5) {
          showMessage(Phrases.getPhrase(1130),0,5,0);
       }

    }

    @Override
    protected void onSelectionChanged(int arg1) {
    }

      @Override
      protected void handleEvent(AppEvent event, int arg2) {
        Object data = event.getData();

            // SHIFT_LEFT is the command bound to secondaryKeyId in createCommands, so that key
            // deletes a character.
            if (data.equals(EditCommand.SHIFT_LEFT)) {
                backspace();
            }
            else if (data.equals(EditCommand.EXIT)) {
                // EXIT comes from the right key, which createCommands disables while auto
                // detection is on.
                vpnService.setTimeout(0);
            }
        }


    @Override
    protected void onPause() {
    }

    @Override
    protected void onValueChanged(Object item, int arg2) {
        // Requires the changed item to implement Describable and itemKey to name an existing item.
        ItemData data = (ItemData) findItem(selectedKey).getEvent().getData();

        data.setText(((Describable) item).getTitle());

    }



        @Override
        protected void onHide() {
            setSecured(false);
            // the dialog's prompt goes with it
            clearMessage();
        }

        @Override
        protected void onShow() {
            setSecured(true);

            // Only state 4 posts its message again on resume, replacing whatever this screen last
            // posted, and only while the tunnel is not up yet.
            if (mode.state == 4 && Vpn.vpnState.getValue() != 4) {

                  showMessage(Phrases.getPhrase(1128),1,5,0);
            }
        }


    @Override
    protected AppEvent[] createCommands() {
        // Unfilled slots stay null: state 4 fills only slot 2, state 5 fills slots 0 and 2, and
        // every other state fills all three.
        AppEvent[] tokens = new AppEvent[3];
        AppEvent rightKey = EditCommand.create(EditCommand.EXIT, rightKeyId);

        if (mode.state == 4 ) {
            tokens[2]= rightKey;

            // Every branch applies the same rule: the right key is enabled exactly when the
            // autonetdetect property is false.
            if (autoDetectProperty.getValue()) {
                rightKey.setEnabled(false);
            }
            else {
                rightKey.setEnabled(true);
            }
        }

        else if (mode.state == 5 ) {


            tokens[0] = EditCommand.create(EditCommand.EXTRA, extraKeyId);

            tokens[2] = rightKey;

            if (autoDetectProperty.getValue()) {
                rightKey.setEnabled(false);
            }
            else {
                rightKey.setEnabled(true);
            }
        }

        else {
            tokens[0] = EditCommand.create(
                            EditCommand.PRIMARY, primaryKeyId);

            //Back Key = deletes a character
            tokens[1] = EditCommand.create(
                            EditCommand.SHIFT_LEFT, secondaryKeyId);

            tokens[2] = rightKey;

            if (autoDetectProperty.getValue()) {
                rightKey.setEnabled(false);
            }
            else {
                rightKey.setEnabled(true);
            }
        }

        return tokens;
    }

        @Override
        public void onDeactivate() {
            setSecured(false);

            super.onDeactivate();
        }

        @Override
        public void onActivate() {
            setSecured(true);

            super.onActivate();
        }

        /**
         * Called with true on resume and restore and with false on show and suspend; the suspend
         * and restore hooks call the superclass afterwards.
         */
        protected abstract void setSecured(boolean secured);

        private void showMessage(String text,int type,int timeout,int priority) {
              // Looks the service up again if the lookup made when the field was initialised gave
              // null.
              if (appService == null) {
                  appService = (MessageService)SystemManager.getModuleForClass(MessageService.class).getInterface(MessageService.class);
              }

              clearMessage();
              currentMessage = new Notification(text,type,timeout);
              // A priority of 0 or less appends with addItem; a positive value goes through
              // addItemAt.
              if (priority <= 0) {
                  appService.addItem(currentMessage);
              } else {
                  appService.addItemAt(currentMessage,priority);
              }
        }

        private void clearMessage() {
               // Does nothing when no notification is posted, so the first showMessage call is
               // unaffected.
               if (currentMessage != null) {
                   appService.removeItem(currentMessage);
                   currentMessage = null;
               }
        }

}
