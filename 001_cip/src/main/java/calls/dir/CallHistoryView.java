/*
 * Shows a call history property as a list of dialable rows and keeps the rows, soft keys and
 * status line in step with that property. onStart looks up the history and registers one queued
 * listener endpoint on it and on the call-features property. propertyChanged then either inserts
 * the newest entry at the top or rebuilds the whole list, and defers the work while the page is
 * paused or a child screen is open. A DialReservationProxy, made in onShow and dropped by
 * releaseActions, holds the selected row's dial string and the dial lines. Each row's callContext
 * is used as an index into the history to fetch that entry's time and details.
 */
package calls.dir;

import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.comp.ApplicationProxy;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.CloseReason;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallHistoryEntry;
import cip.comp.ComponentListener;
import cip.comp.ComponentLink;
import cip.g3.display.R2d;
import cip.g3.display.Skin;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.props.IPropertyListener;
import cip.props.IPropertyListener$Dispatcher;
import cip.props.IPropertyListener$Proxy;
import cip.props.Property;
import cip.props.PropertyException;
import cip.subscription.SubscriptionKey;
import cip.system.MessageFamily;
import cip.system.MessageSink;
import cip.system.SinkEndpoint;
import cip.system.SystemManager;
import cip.pool.DateUtils;
import cip.pool.ObjectCollection;
import cip.pool.PropertyList;

import java.util.Enumeration;

class CallHistoryView extends ListScreen implements CallHistoryHost, IPropertyListener {
    /**
     * Set only in onStart, so it is null until the page starts.
     */
    private CallHistoryProperty history;
    /**
     * Normalised in the constructor by toPropertyName and compared with the name of each changed
     * property.
     */
    private String historyPropertyName;
    /**
     * Created by ensureActions and set back to null by releaseActions; actionsActive tells whether
     * it is live.
     */
    private DialReservationProxy actions;
    private CallFeaturesProperty callFeatures;

    /**
     * True from ensureActions until releaseActions; most calls on actions are guarded by it.
     */
    private boolean actionsActive = false;
    /**
     * Set in onStart when at least two line properties exist; it selects the two-slot message
     * layout in onSelectionChanged.
     */
    private boolean multiLine = false;
    /**
     * True between onPause and onResume; a history change that arrives in that time only marks
     * pendingRefresh.
     */
    private boolean updating = false;
    /**
     * Records a history change that came in while paused, so that onResume runs refreshItems.
     */
    private boolean pendingRefresh = false;
    /**
     * Records a refresh that was requested while a child screen was open; onResult runs it once
     * the last child is gone.
     */
    private boolean refreshAfterChildren = false;
    /**
     * One endpoint, made in onStart and released in onStop, receives the events of both the
     * history and the call-features property.
     */
    private IPropertyListener$Proxy featuresListener;
    /**
     * True when the open details child came from the group details factory; the next ensureActions
     * then calls bindCall and clears this flag.
     */
    private boolean childIsGroup = false;

    CallHistoryView(String modelName, FeatureList baseClass, String titleText, ComponentListener listener, String historyPropertyName, AppEvent cancelEvent) {
        super(modelName, baseClass, titleText, listener, cancelEvent, 2057, 2058);

        this.historyPropertyName = CallHistoryProperty.toPropertyName(historyPropertyName);
        this.callFeatures = (CallFeaturesProperty) Property.getProperty("device.callagent.callfeaturesenabled");
    }

    @Override
    public void propertyChanged(Property property) {

        // Both properties report through the same endpoint, so the property name selects the
        // branch.
        if (property.getName().equals(historyPropertyName)) {
            // An emptied history leaves nothing to dial, so the proxy's dial string is cleared.
            if (history.size() == 0 && actionsActive) {
                actions.setDialString("");
            }

            if (!updating) {
                ObjectCollection items = getList();

                // One row fewer than entries means a single entry was added, so only that entry is
                // inserted. For example, 4 rows and 5 entries go to refreshHistory, while 5 rows
                // and 3 entries after a delete rebuild the whole list.
                if ((items.size() + 1) == history.size()) {

                    refreshHistory();
                } else {

                    refreshItems();
                }

                pendingRefresh = false;
            } else {
                pendingRefresh = true;
            }
        } else if (property.getName().equals("device.callagent.callfeaturesenabled") && !hasChildren()) {
            setDynamicFeatures(createCommands());
        }
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    @Override
    public void propertyAdded(Property property) {
    }

    /**
     * Inserts the newest history entry as row 0 without rebuilding the other rows, renumbers every
     * row, keeps the highlight and updates the count in the status line.
     */
    private void refreshHistory() {
        ObjectCollection items = getList();

        // At the history's default limit, the row that peek returns is removed and disposed first,
        // so the row count stays within the limit.
        if (items.size() >= history.getDefaultLimit()) {
            AppRequest removedRequest = (AppRequest) items.peek();
            items.remove(removedRequest);
            removedRequest.dispose();
        }

        AppRequest newRequest = createItem(0, history.getLatest());

        if (items.size() == 0) {
            items.add(newRequest);
        } else {
            items.insert(0, newRequest);
        }

        // Every older row has moved down by one, so callContext is reset to each row's position;
        // the former row 0 becomes 1, and so on.
        for (int mindex = 0; mindex < items.size(); mindex++) {
            AppRequest item = (AppRequest) items.get(mindex);
            DialEntry entryData = ((DialEntry) item.getView().getData());
            entryData.callContext = mindex;
        }

        // The previously selected row stays highlighted if it is still present; otherwise the
        // highlight moves to the row that peek returns.
        AppRequest item = findItem(selectedKey);
        if (item != null) {
            notifyHighliteThisToView(item.getKey());
        } else {
            AppRequest lastItem = (AppRequest) items.peek();
            notifyHighliteThisToView(lastItem.getKey());
        }

        setList(items);
        setStatus(createStatus(statusText = Phrases.PAUSE_TIMER_BOX_173855.formatInt(history.size())));
    }

    @Override
    protected AppEvent[] createCommands() {
        // Six soft-key slots; any slot not filled below stays null.
        AppEvent[] keys = new AppEvent[]{null, null, null, null, null, null};

        if (history.size() > 0) {
            keys[0] = EditCommand.create(EditCommand.DIAL, 2059);
            // The dial key follows the current value of the call-features property.
            keys[0].setEnabled(callFeatures.getValue());
            keys[1] = EditCommand.create(EditCommand.OPEN, 2060);
            keys[2] = EditCommand.create(EditCommand.CLOSE, 2058);
            keys[3] = EditCommand.create(EditCommand.DETAILS, 2083);
            keys[4] = EditCommand.create(EditCommand.DIAL_ITEM, 2088);
            keys[5] = EditCommand.create(EditCommand.CLEAR_HISTORY, 2056);

            AppRequest item = (AppRequest) getListItem(selectedKey);
            // A selected row with an empty dial string has nothing to call, so dial and open are
            // disabled.
            if (item != null && ((DialEntry) item.data).dialString.equals("")) {
                keys[0].setEnabled(false);
                keys[1].setEnabled(false);
            }
        } else {
            // An empty history offers only close, in the same slot it uses when entries exist.
            keys[2] = EditCommand.create(EditCommand.CLOSE, 2058);
        }

        return keys;
    }

    @Override
    protected final void onStart() {
        updating = false;
        // Wrapping this object in a dispatcher lets the queue manager deliver property events to
        // propertyChanged.
        featuresListener = (IPropertyListener$Proxy) getApplicationProxy().getQueueManager().createEndpoint(new IPropertyListener$Dispatcher(this), IPropertyListener.propertyEventFamily);
        this.history = (CallHistoryProperty) CallHistoryProperty.getProperty(historyPropertyName);
        history.addListener(featuresListener);
        callFeatures.addListener(featuresListener);
        multiLine = hasMultipleLines();
    }

    /**
     * Counts line properties but stops after two. With three lines the loop reads one element and
     * leaves llines at 2, because the failing second test still increments it. With one line it
     * stops at 1 and with none at 0, so only two or more lines give true.
     */
    private boolean hasMultipleLines() {
        int llines = 0;
        try {
            Enumeration lines = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
            /* scan for two lines only */
            while (lines.hasMoreElements() && (llines++ < 1)) {
                lines.nextElement();
            }
        } catch (PropertyException pex) {
            if (LogHolder.isLoggable(LogLevel.WARN)) {
                LogHolder.logger.trace(getClass().getName(), "?", pex.getMessage());
            }
            return false;
        }
        return llines > 1;
    }

    @Override
    protected final void onStop() {
        // Undoes onStart: both listeners come off before the shared endpoint is released.
        history.removeListener(featuresListener);
        callFeatures.removeListener(featuresListener);
        getApplicationProxy().getQueueManager().releaseEndpoint(featuresListener);
        featuresListener = null;
        releaseActions();
        super.onStop();
    }

    @Override
    public void onResult(int number, Object previousValue, Object newValue) {
        super.onResult(number, previousValue, newValue);
        // Runs the refresh that refreshItems put off while children were open, as soon as the last
        // child has returned.
        if (refreshAfterChildren && !hasChildren()) {
            refreshItems();
            refreshAfterChildren = false;
        }
    }

    @Override
    protected final void refreshItems() {
        // With a child screen on top the list is not rebuilt, only flagged for onResult; the dial
        // lines are still restored when entries exist.
        if (hasChildren()) {
            refreshAfterChildren = true;
            if (history.size() > 0) {
                if (actionsActive) {
                    actions.restoreLines();
                }
            }
        } else {
            if (history.size() > 0) {
                setStatus(createStatus(statusText = Phrases.PAUSE_TIMER_BOX_173855.formatInt(history.size())));
                if (actionsActive) {
                    actions.restoreLines();
                }
            } else {
                // Phrase 353 replaces the count when the history is empty, and the dial proxy is
                // deactivated because there is nothing to dial.
                setStatus(createStatus(statusText = Phrases.getPhrase(353)));
                if (actionsActive) {
                    actions.deactivate();
                }
            }

            super.refreshItems();
        }
    }

    @Override
    protected final void selectItem(int idx) {
        // The index is turned into a key and looked up again, so the row used is the one now
        // stored under that key; its dial string is sent through the proxy.
        AppRequest entry = (AppRequest) getListItem(((AppRequest) getListItem(idx)).getKey());
        actions.sendDtmf(((DialEntry) entry.data).dialString);
    }

    @Override
    protected final void onShow() {
        ensureActions();
        setDynamicFeatures(createCommands());
        super.onShow();
        // The row selected before the list came to the front (opened by a push, or brought back) shows its date now.
        onSelectionChanged(selectedIndex);
    }

    @Override
    protected final void onHide() {
        // Behind another page or application the list holds neither the off-hook switch nor the lines; onShow takes
        // them again.
        if (actionsActive) {
            actions.deactivate();
        }
        super.onHide();
    }

    @Override
    public final void onDeactivate() {
        // Drops the dial proxy and clears both message slots that onSelectionChanged fills.
        releaseActions();

        ApplicationProxy link = getApplicationProxy();
        // Guarded because getApplicationProxy can return null at this point.
        if (link != null) {
            link.clearMessage(1);
            link.clearMessage(2);
        }
        super.onDeactivate();
    }

    @Override
    protected void populateItems() {
        // Rows are built fresh, and each gets its entry index i as the log entry number.
        CallHistoryEntry[] events = history.getEntries();
        ObjectCollection items = new PropertyList();
        for (int i = 0; i < events.length; i++) {
            items.add(createItem(i, events[i]));
        }

        clearList();
        setList(items);
    }

    /**
     * Builds one row: the DialEntry carries the number, the subtitle, the entry number and a
     * subscription key, and the request is attached to this page and its item factory.
     */
    private final AppRequest createItem(int logEntryNumber, CallHistoryEntry event) {
        String fullName = getNumber(event);
        String numberBuf = buildSubtitle(event);

        DialEntry view = new DialEntry(fullName, numberBuf, logEntryNumber, new SubscriptionKey(event.getAddress(), getAddress(event)));
        int ftr = 0;
        // Outgoing history (type 0) gets a different feature id from missed and received history.
        if (getHistoryType() == 0) {
            ftr = 2067;
        } else {
            ftr = 2066;
        }
        AppRequest request = new AppRequest(CallHistoryList.mode_A.getId(), buildLabel(event), view, XsiFeatureFactory.class, Phrases.getPhrase(762), DirectoryViewFactory.instance, ftr, 0);
        request.initFactory();
        request.setApplicationProxy(getApplicationProxy());
        request.setParent(this);
        request.setListener(itemFactory);
        return request;
    }

    /**
     * Prefers the entry's to-label and falls back to its address when the label is empty.
     */
    private String getDisplayName(CallHistoryEntry event) {
        String fullName = event.getAddress();
        if (event.getToLabel().equals("")) {
            return fullName;
        } else {
            return event.getToLabel();
        }
    }

    /**
     * Builds the row title from the remote party's name and number. For type 0 that is the called
     * party; otherwise it is the caller, with a linked number taking the place of the caller
     * number.
     */
    private String buildLabel(CallHistoryEntry event) {
        String fullName = "";
        String nickname = "";
        if (getHistoryType() == 0) {
            fullName = event.getToName();
            nickname = event.getToNumber();
        } else {
            fullName = event.getFromName();
            String name = event.getLinkedNumber();
            if (name == null || name.equals("")) {
                nickname = event.getFromNumber();
            } else {
                nickname = name;
            }
        }

        boolean useBidi = Skin.isSkinLocale();
        // Under a skin locale, a name whose visual form equals its logical form is wrapped in the
        // Unicode left-to-right embedding and pop directional marks, so it keeps its direction
        // inside right-to-left text.
        if (useBidi && !fullName.equals("") && R2d.toVisual(fullName).equals(fullName)) {
            fullName = '\u202a' + fullName + '\u202c';
        }

        String ret = "";
        // Without linked data the title is the name, or else the number, or phrase 319 when both
        // are blank or only whitespace.
        if (event.getLinkedName().equals("") && event.getLinkedNumber().equals("")) {
            ret = fullName;
            if (fullName.equals("")) {
                ret = nickname;
            }
            if (ret.trim().equals("")) {
                ret = Phrases.getPhrase(319);
            }
        } else {
            // With linked data the number follows the name in brackets: name "Ann" and number
            // "100" give "Ann (100)". A missing name leaves only the number.
            if (fullName.equals("") && nickname.equals("")) {
                ret = Phrases.getPhrase(319);
            } else if (fullName.equals("")) {
                ret = nickname;
            } else {
                String nicknameBuf = "";
                if (!nickname.equals("")) {
                    nicknameBuf = (useBidi ? "\u202a (" + nickname + ")" + '\u202c' : " (" + nickname + ")");
                }
                ret = fullName + nicknameBuf;
            }
        }

        // The finished title is wrapped in a phrase chosen by history type.
        if (getHistoryType() == 0) {
            return Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731.format(ret);
        } else {
            return Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(ret);
        }
    }

    /**
     * Returns the dialled number of an outgoing entry; for an incoming entry it returns the linked
     * number when set, else the caller number. getAddress computes the same value.
     */
    private String getNumber(CallHistoryEntry event) {
        String fullName = "";
        if (getHistoryType() == 0) {
            fullName = event.getToNumber();
        } else {
            String name = event.getLinkedNumber();
            if (name == null || name.equals("")) {
                fullName = event.getFromNumber();
            } else {
                fullName = name;
            }
        }
        return fullName;
    }

    private String getAddress(CallHistoryEntry event) {
        String fullName = "";
        if (getHistoryType() == 0) {
            fullName = event.getToNumber();
        } else {
            String name = event.getLinkedNumber();
            if (name == null || name.equals("")) {
                fullName = event.getFromNumber();
            } else {
                fullName = name;
            }
        }
        return fullName;
    }

    /**
     * Builds the row's second line. When linked data exists it is the linked name, or else the
     * linked number, inside a phrase. Otherwise it is the number, but only when a name fills the
     * title, since a title without a name already shows the number.
     */
    private String buildSubtitle(CallHistoryEntry event) {
        String numberBuf = "";
        String fullName = "";
        String nickname = "";
        if (getHistoryType() == 0) {
            fullName = event.getToName();
            nickname = event.getToNumber();
        } else {
            fullName = event.getFromName();
            String name = event.getLinkedNumber();
            if (name == null || name.equals("")) {
                nickname = event.getFromNumber();
            } else {
                nickname = name;
            }
        }

        String numberPrefix = event.getLinkedName();
        String numberPostfix = event.getLinkedNumber();

        if (!(numberPrefix.equals("") && numberPostfix.equals(""))) {
            // Only a non-empty linked name is checked for bidi wrapping.
            boolean useBidi = numberPrefix.equals("") ? false : Skin.isSkinLocale();
            if (useBidi && R2d.toVisual(numberPrefix).equals(numberPrefix)) {
                numberPrefix = '\u202a' + numberPrefix + '\u202c';
            }

            numberBuf = numberPrefix.equals("") ?(numberPostfix.equals("") ? Phrases.getPhrase(319) : numberPostfix) : numberPrefix;
            numberBuf = Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_CHARACTERS_218363.format(numberBuf);
        } else if (!fullName.equals("")) {
            numberBuf = nickname;
        }
        return numberBuf;
    }

    /**
     * Clears both message slots first, so no date or party of a removed entry stays shown, then
     * empties the history.
     */
    private final void clearHistory() {
        getApplicationProxy().clearMessage(1);
        getApplicationProxy().clearMessage(2);
        history.clearAll();
    }

    /**
     * Removes the history entry with the given number; the list rows themselves are not changed
     * here.
     */
    private final void dialItem(int loggerNumber) {
        getApplicationProxy().clearMessage(1);
        getApplicationProxy().clearMessage(2);
        history.deleteEntry(history.getEntry(loggerNumber));
    }

    public final void dialSelected() {
        AppRequest entry = (AppRequest) getListItem(selectedKey);
        actions.sendDtmf(((DialEntry) entry.data).dialString);
    }

    /**
     * Entries whose status is above 1 open the group details screen, keyed by entry and history
     * type. Other entries open the single call details, keyed by entry and history name.
     * childIsGroup records which screen opened, for ensureActions.
     */
    private final void openDetails(int loggerNumber) {
        if (history.getEntry(loggerNumber).status() > 1) {
            AppEvent options = new AppDescriptor("", false, 0, null);
            ComponentLink link = new CallHistoryDetailsFactory().createLink(new CallHistoryKey(history.getEntry(loggerNumber), getHistoryType()), "", getApplicationProxy(), options);
            addChild(link);
            openChild(link.getModelName());
            childIsGroup = true;
        } else {
            AppEvent options = new AppDescriptor("", false, 0, null);
            ComponentLink link = new CallDetailsFactory().createLink(new CallDetailsKey(history.getEntry(loggerNumber), history.getName()), "", getApplicationProxy(), options);
            addChild(link);
            openChild(link.getModelName());
            childIsGroup = false;
        }
    }

    @Override
    public final void openDialog(ComponentLink child) {
        // The dial proxy is released before the child opens; onShow builds a new one when the list
        // comes back.
        releaseActions();
        addChild(child);
        openChild(child.getModelName());
    }

    @Override
    public final void showInfo() {
        // Shows phrase 532 and then closes the application as done.
        getApplicationProxy().showMessage(Phrases.getPhrase(532), 3000, 0);
        getApplicationProxy().close(CloseReason.DONE);
    }

    @Override
    public final void closeWindow() {
        getApplicationProxy().dismiss(CloseReason.CANCELLED);
    }

    /**
     * Returns 1 for the missed and received histories and 0 for any other name; type 0 reads an
     * entry's to-fields, type 1 its from-fields.
     */
    private int getHistoryType() {
        if (history.getName().equals("device.calls.missed")) {
            return 1;
        }
        if (history.getName().equals("device.calls.received")) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void handleEvent(AppEvent action, int internal) {
        if (action.getData().equals(EditCommand.OPEN)) {
            // The row number is read before releaseActions. The base selectItem is called rather
            // than this class's override, so open runs the base list selection instead of sending
            // the row's digits.
            int number = getListItemNumber(selectedKey);
            releaseActions();
            getApplicationProxy().clearMessage(1);
            getApplicationProxy().clearMessage(2);
            super.selectItem(number);
        } else if (action.getData().equals(EditCommand.DIAL)) {
            dialSelected();
        } else if (action.getData().equals(EditCommand.DETAILS)) {
            openDetails(getListItemNumber(selectedKey));
        } else if (action.getData().equals(EditCommand.CLOSE) && closable) {
            removeMe();
        } else if (action.getData().equals(EditCommand.DIAL_ITEM)) {
            dialItem(getListItemNumber(selectedKey));
        } else if (action.getData().equals(EditCommand.CLEAR_HISTORY)) {
            clearHistory();
        } else {
            // Commands not handled here go to deferFeature.
            deferFeature(action, internal);
        }
    }

    @Override
    protected final void onSelectionChanged(int index) {
        String key = selectedKey;
        AppRequest entry = (AppRequest) getListItem(key);
        if (entry != null) {
            // actions is null before the first onShow and after releaseActions, so the dial string
            // is pushed only when a proxy exists.
            if (actions != null) {
                actions.setDialString(((DialEntry) entry.data).dialString);
            }

            int loggerNumber = ((DialEntry) entry.data).callContext;
            // A negative callContext cannot index the history, so no date is shown and the base
            // selection handling is skipped as well.
            if (loggerNumber >= 0) {
                long timeStamp = history.getEntry(loggerNumber).getTime();
                // Behind another application (its list rebuilt as a call is logged) nothing goes to the shared
                // status line.
                boolean front = getApplicationProxy().isForeground();
                // With several lines, slot 1 shows the party for 5000 and slot 2 the relative date
                // for 15000; with one line the date takes slot 1 for 10000.
                if (front && multiLine) {
                    getApplicationProxy().showMessage(Phrases.PHRASE_EXCHANGE_MARKER_225314.format(getDisplayName(history.getEntry(loggerNumber))), 5000, 1);
                    getApplicationProxy().showMessage(DateUtils.formatRelativeDate(timeStamp), 15000, 2);
                } else if (front) {
                    getApplicationProxy().showMessage(DateUtils.formatRelativeDate(timeStamp), 10000, 1);
                }
                super.onSelectionChanged(index);
            }
        }
    }

    /** The entry with the given key was taken out of the history. */
    protected final void onItemRemoved(String key) {
        // Only a row still present in an initialized list is removed; the cleared slots may have
        // been showing that row's details.
        if (isInitialized() && (getListItemNumber(key) >= 0)) {
            getList().remove(getListItem(key));

            getApplicationProxy().clearMessage(1);
            getApplicationProxy().clearMessage(2);

        }
    }

    /**
     * Calls activate on the proxy before dropping it, and does nothing when no proxy is active, so
     * repeated calls from onStop, onDeactivate, openDialog and handleEvent have no further effect.
     */
    private void releaseActions() {
        if (actionsActive) {
            if (actions != null) {
                actions.activate();
                actions = null;
            }
            actionsActive = false;
        }
    }

    private void ensureActions() {
        // The first call after a release makes and initializes a new proxy; otherwise a return
        // from the group details screen rebinds the call once.
        if (!actionsActive) {
            actions = new DialReservationProxy(this, getApplicationProxy());
            actions.initialize();
            actionsActive = true;
        } else if (childIsGroup) {
            actions.bindCall();
            childIsGroup = false;
        }
        // The proxy gets the selected row's dial string, or is deactivated when the history is
        // empty.
        if (history.size() > 0) {
            actions.restoreLines();

            AppRequest item = findItem(selectedKey);
            actions.setDialString(((DialEntry) item.data).dialString);
        } else {
            actions.deactivate();
        }
    }

    @Override
    protected final void onPause() {
        updating = true;

        // Both slots are cleared so the selected row's date or party does not linger while paused.
        getApplicationProxy().clearMessage(1);
        getApplicationProxy().clearMessage(2);

        if (actionsActive) {
            actions.deactivate();
        }
    }

    @Override
    protected final void onResume() {
        updating = false;

        // A refresh deferred during the pause runs now, and so does the first build of the list
        // (a page is resumed once started, before onShow makes its actions). Otherwise only the
        // dial lines are restored.
        if (pendingRefresh || !actionsActive) {
            refreshItems();
        } else {
            if (actionsActive && (history.size() > 0)) {
                actions.restoreLines();
            }
        }
        // A live proxy rebinds its call after the pause, whichever branch ran above.
        if (actionsActive) {
            actions.bindCall();
        }
    }

    /**
     * Helpers get and return their message endpoints through the application proxy; dispatch
     * destroys what resolve created.
     */
    @Override
    public final SinkEndpoint resolve(MessageFamily messageFamily, MessageSink listener) {
        return getApplicationProxy().createEndpoint(messageFamily, listener);
    }

    @Override
    public final void dispatch(SinkEndpoint listenerProxy) {
        getApplicationProxy().destroyEndpoint(listenerProxy);
    }
}
