/*
 * Shows one call-history property as a selectable list with per-entry details, delete and
 * delete-all commands. onStart loads the property and its entries, and onShow registers a
 * CallHistoryPropertyListener and builds the items. Later property changes come back through that
 * listener, which swaps in the new entries and refreshes. Selecting an item shows the peer and
 * relative time in message slots 1 and 2, which are cleared on unfocus, stop and delete. The
 * listener is registered on show and result and removed on pause and stop, and the registered flag
 * keeps it from being added twice.
 */
package calls.dir;

import cip.ui.view.ListScreen;
import cip.ui.view.EditCommand;
import cip.app.AppDescriptor;
import cip.app.AppEvent;
import cip.app.NamedState;
import cip.callagent.CallAgentKind;
import cip.callagent.CallHistoryEntry;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineKind;
import cip.comp.ComponentLink;
import cip.comp.ComponentListener;
import cip.ui.view.AppRequest;
import cip.ui.view.FeatureList;
import cip.localization.Phrases;
import cip.logger.LogLevel;
import cip.pool.DateUtils;
import cip.pool.Recyclable;
import cip.props.IPropertyListener;
import cip.props.PropertyException;
import cip.system.SystemManager;

import java.util.Enumeration;

public class CallHistoryList extends ListScreen {
	public static final NamedState mode_A = NamedState.create();
	public static final NamedState mode_B = NamedState.create();
	/**
	 * Shared with CallHistoryPropertyListener, which replaces both this and callHistoryEntries
	 * when the property changes.
	 */
	CallHistoryProperty callHistoryProperty;
	CallHistoryEntry[] callHistoryEntries;
	String propertyName;
	private IPropertyListener propertyListener;
	private boolean listenerRegistered = false;
	/**
	 * True only when more than one property matches the line pattern; it decides whether selection
	 * shows one message or two.
	 */
	private boolean hasMultipleLines = false;

	CallHistoryList(String name,
			FeatureList dynamicFeatures, String title,
			ComponentListener parentView, String property,
			AppEvent openingEvent) {
		super(name, dynamicFeatures, title, parentView, openingEvent,
				2057, 2058);
		// The raw key is turned into the property name used for the lookup and for matching change
		// events.
		this.propertyName = CallHistoryProperty.toPropertyName(property);
		this.itemGroup = new FeatureList(this.getName());
		this.propertyListener = new CallHistoryPropertyListener(this);
	}

	@Override
	protected AppEvent[] createCommands() {
		// Always six slots, with unused ones left null; with entries, slots 2–5 hold BACK,
		// DETAILS, DELETE and DELETE_ALL, and an empty history keeps only BACK in slot 2.
		AppEvent[] dynFeatures = { null, null, null, null, null, null };
		if (this.callHistoryProperty.size() > 0) {
			dynFeatures[0] = null;
			dynFeatures[1] = null;
			dynFeatures[2] = EditCommand.create(EditCommand.BACK,
					2058);
			dynFeatures[3] = EditCommand.create(EditCommand.DETAILS,
					2083);
			dynFeatures[4] = EditCommand.create(EditCommand.DELETE,
					2088);
			dynFeatures[5] = EditCommand.create(EditCommand.DELETE_ALL,
					2056);
		} else {
			dynFeatures[2] = EditCommand.create(EditCommand.BACK,
					2058);
		}
		return dynFeatures;
	}

	@Override
	protected final void onStart() {
		try {
			this.callHistoryProperty = (CallHistoryProperty)SystemManager.getPropertyManager().getProperty(this.propertyName);
		} catch (PropertyException e) {
			if(LogHolder.isLoggable(LogLevel.DEBUG)) {
				LogHolder.logger.debug(this.getClass().getName(), "?", e.getMessage());
			}
		}
		// The entries are read once here and afterwards only through the property listener, so
		// rebuildItems works from this snapshot.
		this.callHistoryEntries = this.callHistoryProperty.getEntries();
		this.hasMultipleLines = this.hasMultipleLines();
	}

	private boolean hasMultipleLines() {
		int numLines = 0;
		try {
			// Counts every line property matching the wildcard; for example, two matches give
			// true, and one or none gives false, as does a lookup failure.
			Enumeration e = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
			while (e.hasMoreElements()) {
				e.nextElement();
				numLines++;
			}
		} catch (PropertyException ex) {
			if(LogHolder.isLoggable(LogLevel.DEBUG)) {
				LogHolder.logger.debug(this.getClass().getName(), "?", ex.getMessage());
			}
			return false;
		}
		return numLines > 1;
	}

	@Override
	protected final void onPause() {
		super.onPause();
		this.unregisterListener();
	}

	@Override
	protected final void onShow() {
		// The listener is registered before the items are built, so changes made after the
		// snapshot still trigger a refresh.
		this.registerListener();
		this.refreshItems();
		super.onShow();
	}

	@Override
	protected final void refreshItems() {
		this.rebuildItems();
		// The status and the commands both depend on the entry count, so both are recomputed on
		// every refresh.
		if (this.callHistoryProperty.size() > 0) {
			this.setStatus(this.createStatus(Phrases.PAUSE_TIMER_BOX_173855
					.formatInt(this.callHistoryProperty.size())));
		} else {
			this.setStatus(this.createStatus(Phrases.getPhrase(353)));
		}

		AppEvent[] dynFeatures = this.createCommands();
		this.setDynamicFeatures(dynFeatures);
		super.refreshItems();
	}

	protected final void onChildResult(int returnStatus) {
	}

	@Override
	public final void onResult(int returnFrom, Object data, Object source) {
		// Registering again is a no-op if the listener is still present, because the flag guards
		// it.
		this.registerListener();
		AppEvent[] dynFeatures = this.createCommands();
		this.setDynamicFeatures(dynFeatures);
		super.onResult(returnFrom, data, source);
	}

	@Override
	protected final void onStop() {
		// Each item handler is released before the group is cleared, as in rebuildItems.
		Recyclable handlers = this.itemGroup.items.getCursor();
		while (handlers.isReady()) {
			((AppRequest) handlers.obtain()).release();
		}
		this.itemGroup.items.clear();
		super.onStop();
		this.getApplicationProxy().clearMessage(1);
		this.getApplicationProxy().clearMessage(2);
		this.unregisterListener();
	}

	private void rebuildItems() {
		Recyclable handlers = this.itemGroup.items.getCursor();
		while (handlers.isReady()) {
			((AppRequest) handlers.obtain()).release();
		}
		this.itemGroup.items.clear();
		// The items follow entry order, and each one's position is passed into its DialEntry.
		for (int i = 0; i < this.callHistoryEntries.length; ++i) {
			int pos = i;
			String number = this.getEntryNumber(pos);
			String displayName = this.getEntryDisplayName(pos);
			DialEntry callHistoryEntry = new DialEntry(number, displayName,
					pos, null);
			int iconId;
			// Outgoing entries (type 0) get one icon, and every other direction, including
			// unknown, gets the other.
			if (this.getEntryType(pos) == 0) {
				iconId = 2067;
			} else {
				iconId = 2066;
			}

			int modeId;
			// Intercom calls are tagged with mode_B and all other kinds with mode_A.
			if (this.callHistoryEntries[pos].getKind() == CallAgentKind.INTERCOM) {
				modeId = mode_B.getId();
			} else {
				modeId = mode_A.getId();
			}
			AppRequest historyActionHandler = new AppRequest(
					modeId, this.getEntryLabel(pos),
					callHistoryEntry,
					XsiFeatureFactory.class, "",
					DirectoryViewFactory.instance, iconId, 0);
			this.itemGroup.items.add(historyActionHandler);
		}
	}

	private String getDisplayName(CallHistoryEntry entry) {
		String identity1 = entry.getAddress();
		String identity2 = entry.getToLabel();
		// An empty to-label falls back to the address.
		identity2 = identity2.equals("") ? identity1 : identity2;
		return identity2;
	}

	private String getEntryLabel(int index) {
		String identity1;
		String identity2;
		int entryType = this.getEntryType(index);
		// Outgoing entries use the "to" fields; incoming and unknown (-1) entries use the "from"
		// fields.
		if (entryType == 0) {
			identity1 = this.callHistoryEntries[index].getToName();
			identity2 = this.callHistoryEntries[index].getToNumber();
		} else {
			identity1 = this.callHistoryEntries[index].getFromName();
			identity2 = this.callHistoryEntries[index].getFromNumber();
		}
		String identity = identity1;
		// The name falls back to the number, and a blank result falls back to phrase 319; for
		// example, name "" and number " " trims to empty, so phrase 319 is shown.
		identity = identity.equals("") ? identity2 : identity;
		if (identity.trim().equals("")) {
			identity = Phrases.getPhrase(319);
		}
		String entry = entryType == 0 ? Phrases.PHRASE_APPLICATION_AVAILABLE_RECONNECTED_249731
				.format(identity) : Phrases.PHRASE_ANCHOR_DENIED_TOO_MANY_URL_218160.format(
				identity);
		return entry;
	}

	private String getEntryNumber(int index) {
		String entryNumber = this.getEntryType(index) == 0 ? this.callHistoryEntries[index]
				.getToNumber()
				: this.callHistoryEntries[index].getFromNumber();
		return entryNumber;
	}

	private String getEntryDisplayName(int index) {
		String entryDisplayName = "";
		String identity1 = this.getEntryType(index) == 0 ? this.callHistoryEntries[index]
				.getToName() : this.callHistoryEntries[index]
				.getFromName();
		String identity2 = this.getEntryType(index) == 0 ? this.callHistoryEntries[index]
				.getToNumber() : this.callHistoryEntries[index].getFromNumber();
		// Gives the number only when a name exists; with no name the label already shows the
		// number, so this returns "".
		entryDisplayName = identity1.equals("") ? "" : identity2;
		return entryDisplayName;
	}

	private final void clearHistory() {
		this.getApplicationProxy().clearMessage(1);
		this.getApplicationProxy()
				.clearMessage(2);
		// Only the property is changed here; the list catches up through the property listener's
		// refresh.
		this.callHistoryProperty.clearAll();
	}

	private final void deleteEntry(int pos) {
		this.getApplicationProxy().clearMessage(1);
		this.getApplicationProxy()
				.clearMessage(2);
		this.callHistoryProperty.deleteEntry(this.callHistoryProperty.getEntry(pos));
	}

	private final void openEntry(int i) {
		AppEvent opt = new AppDescriptor("", false, 0, null);
		// The details key carries both the selected entry and the property name, and the child is
		// added before it is opened by its id.
		ComponentLink child = (new CallDetailsFactory()).createLink(new CallDetailsKey(this.callHistoryProperty.getEntry(i),
                        this.callHistoryProperty.getName()), "", this.getApplicationProxy(), opt);
		this.addChild(child);
		this.openChild(child.getId());
	}

	private int getEntryType(int index) {
		// Maps INCOMING to 1, OUTGOING to 0 and any other direction string to -1.
		String entryType = this.callHistoryEntries[index].getDirection();
		if (entryType.equals(LineKind.INCOMING.toString())) {
			return 1;
		} else {
			return entryType.equals(LineKind.OUTGOING.toString()) ? 0
					: -1;
		}
	}

	@Override
	protected void handleEvent(AppEvent feature, int keyCode) {
		if (feature.getData().equals(EditCommand.DETAILS)) {
			this.openEntry(this.getListItemNumber(this.selectedKey));
		} else {
			// BACK closes the screen only when closable; otherwise it falls through the chain and
			// is deferred like any unhandled feature.
			if (feature.getData().equals(EditCommand.BACK)
					&& this.closable) {
				this.removeMe();
			} else if (feature.getData().equals(EditCommand.DELETE)) {
				this.deleteEntry(this.getListItemNumber(this.selectedKey));
			} else if (feature.getData().equals(EditCommand.DELETE_ALL)) {
				this.clearHistory();
			} else {
				this.deferFeature(feature, keyCode);
			}
		}
	}

	@Override
	protected final void onSelectionChanged(int position) {
		String label = this.selectedKey;
		AppRequest handler = (AppRequest) this.getListItem(label);
		if (handler != null) {
			// callContext is used directly as an index into callHistoryEntries, and negative
			// values skip the display.
			int index = ((DialEntry) handler.data).callContext;
			if (index >= 0) {
				long time = this.callHistoryEntries[index].getTime();
				// With several lines, slot 1 shows the peer for 5000 ms and slot 2 the time for
				// 15000 ms; with one line, slot 1 shows only the time for 10000 ms.
				if (this.hasMultipleLines) {
					this.getApplicationProxy().showMessage(
									Phrases.PHRASE_EXCHANGE_MARKER_225314.format(
											this.getDisplayName(this.callHistoryEntries[index])),
							5000,
							1);
					this.getApplicationProxy().showMessage(
							DateUtils.formatRelativeDate(time),
							15000,
							2);
				} else {
					this.getApplicationProxy().showMessage(
							DateUtils.formatRelativeDate(time),
							10000,
							1);
				}
				super.onSelectionChanged(position);
				AppEvent[] dynFeatures = this.createCommands();
				this.setDynamicFeatures(dynFeatures);
			}
		}
	}

	protected final void onItemUnfocused(String label) {
		if (this.isInitialized() && this.getListItemNumber(label) >= 0) {
			this.getApplicationProxy()
					.clearMessage(1);
			this.getApplicationProxy().clearMessage(
					2);
		}
	}

	/**
	 * Removes the listener unconditionally and resets the flag, so a later show registers it
	 * again.
	 */
	private void unregisterListener() {
		this.callHistoryProperty
				.removeListener(this.propertyListener);
		this.listenerRegistered = false;
	}

	private void registerListener() {
		if (!this.listenerRegistered) {
			this.callHistoryProperty
					.addListener(this.propertyListener);
			this.listenerRegistered = true;
		}

	}
}
