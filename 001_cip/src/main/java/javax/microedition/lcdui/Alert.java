/*
 * Implements an alert screen whose content is rebuilt from alertData: an image or type icon, an
 * optional non-interactive gauge, and the text wrapped into one StringItem per line. Public
 * setters hand each value to theAlertProxy, while the package-private Impl methods change
 * alertData and refresh the FormPresenter built in createComponent. The requested timeout is kept
 * in minValue and the effective one in maxValue, which becomes FOREVER while more than one command
 * exists or the form has a selection. Showing the alert starts a Timer2, and on expiry the first
 * command goes to the command listener.
 */
package javax.microedition.lcdui;

import cip.comp.ComponentBinding;
import cip.comp.ComponentId;
import cip.comp.ComponentLink;
import cip.comp.ValueComponent;
import cip.g3.display.Skin;
import cip.midp.midlet.ErrorLogger;
import cip.midp.midletsuite.MidletSuiteBinding;
import cip.midp.ui.AlertListener;
import cip.midp.ui.AlertListenerProxyHandler;
import cip.midp.ui.AlertProxy;
import cip.midp.form.FormController;
import cip.midp.ui.FormItemData;
import cip.midp.ui.ItemAdapter;
import cip.midp.ui.ItemData;
import cip.midp.form.FormPresenter;
import cip.system.ManagerListener;
import cip.system.QueueHandle;
import cip.system.TimerListener;
import cip.system.Timer2;

import java.util.Vector;

public class Alert extends Screen
{
	/**
	 * Being negative, it fails the maxValue > 0 test in onSetCurrent, so no timer starts; it is
	 * also the only value below 1 that setTimeout accepts.
	 */
	public final static int FOREVER = -2;
	/**
	 * The constructor adds this command, and onAddCommand removes it again once another command
	 * joins it.
	 */
	public final static Command DISMISS_COMMAND = new Command("Ok", Command.OK, 0);
	/**
	 * Per-instance listener that onSetCurrent installs when no command listener has been set.
	 */
	final CommandListener DEFAULT_LISTENER = new AlertCommandListener(this);
	
	private final static int DEFAULT_TIMEOUT = 5000;
	private final static String COMPONENT_TYPE = "MIDP_Alert-";
	
	/**
	 * label holds the unwrapped text, and items holds the ItemData in display order, which is also
	 * the index order used with the presenter.
	 */
	FormItemData alertData = new FormItemData();
	private FormPresenter theModel;
	/**
	 * One entry per wrapped line, in the same order as the text items in alertData.items; null
	 * when the last rebuild found no text.
	 */
	private StringItem[] stringItems = null;

	private FormController theFullDisplay;

	/**
	 * All four type icons load the same resource, and CONFIRMATION has no icon, so that type shows
	 * none.
	 */
	private static Image alertErrorImage = Image.createImage("/icons/Blank.png", true);
	private static Image alertInfoImage = Image.createImage("/icons/Blank.png", true);
	private static Image alertWarningImage = Image.createImage("/icons/Blank.png", true);
	private static Image alertAlarmImage = Image.createImage("/icons/Blank.png", true);

	private AlertProxy theAlertProxy;
	private AlertListener theAlertListener;
	private QueueHandle timerProxy;
	private TimerListener timerListener;
	private Timer2 timer;


	public Alert(String title)
	{
		this(title, null, null, null);
	}


	public Alert(String title, String alertText, Image alertImage, AlertType alertType)
	{
		alertData.title = title;
		alertData.label = alertText;
		alertData.imageItem = alertImage == null ? null : createImageItem(alertImage);
		alertData.alertType = alertType;

		// Comes first because setTimeout calls theAlertProxy, which is assigned only in
		// createProxies.
		initialize(alertData);

		displayableProxy.addCommand(DISMISS_COMMAND);
		// Every new alert starts with a request of 5000, which becomes the effective timeout while
		// DISMISS_COMMAND is the only command.
		setTimeout(DEFAULT_TIMEOUT);
	}


	/**
	 * Like the other public setters, this only hands the value to the proxy; alertData changes in
	 * the matching Impl method.
	 */
	public void setString(String str)
	{
		theAlertProxy.setText(str);
	}


	final void setStringImpl(String str)
	{
		String[] strings = null;
		Vector tempData = null;
		Vector tempLabel = null;
		int totalLength = 0;
		StringItem newStringItem = null;

		alertData.label = str;
		
		if (str != null && !str.equals("")) {
			// Wraps at the same width as updateContents, so the line count can be compared with
			// stringItems.
			strings = Font.getDefaultFont().theR2dFont.wrapText(str, Skin.lineLabelRightBounds.getWidth());
		}
		
		if (strings != null)
		{
			int i;
			// Same line count means changed lines are updated in place without a rebuild; for
			// example, editing one word of a text that still wraps to three lines touches only
			// that StringItem. Any other count rebuilds everything.
			if (stringItems != null && strings.length == stringItems.length)
			{
				for (i = 0; i < strings.length; ++i)
				{
					newStringItem = new StringItem(null, strings[i], Item.PLAIN);
					
					// A temporary StringItem is built so both sides are compared as
					// StringItem.getText returns them.
					if (!newStringItem.getText().equals(stringItems[i].getText()))
					{
						// only update items whose text has changed
						if (theModel != null) {
							theModel.setAutoLayout(false);
						}
						stringItems[i].setText(newStringItem.getText());
					}
				}
			}
			else
			{
				updateContents();
			}
		}
		// The effective timeout depends on the form's selection as well as the commands, so it is
		// recomputed after the text changes.
		updateTimeout();
	}


	public String getString()
	{
		return alertData.label;
	}


	public int getTimeout()
	{
		// Returns the effective value, so it reads FOREVER while several commands exist, even if a
		// number was requested.
		return alertData.maxValue;
	}


	public void setTimeout(int time)
	{
		// 0 and -1 are rejected along with every other value below 1, apart from FOREVER (-2).
		if (time < 1 && time != FOREVER)
		{
			throw new IllegalArgumentException("Timeout value must be " +
								"non-negative or Alert.FOREVER");
		}
		theAlertProxy.setValue(time);
	}


	final void setTimeoutImpl(int time)
	{
		// Only the request is stored, and updateTimeout decides whether it takes effect. For
		// example, 3000 with one command gives maxValue 3000; with two commands maxValue stays
		// FOREVER, and 3000 applies again once a command is removed.
		alertData.minValue = time;
		updateTimeout();
	}


	public int getDefaultTimeout()
	{
		return DEFAULT_TIMEOUT;
	}


	public AlertType getType()
	{
		return alertData.alertType;
	}


	public void setType(AlertType type)
	{
		theAlertProxy.setAlert(type);
	}


	final void setTypeImpl(AlertType type)
	{
		alertData.alertType = type;
		updateContents();
	}


	public Gauge getIndicator()
	{
		return alertData.gauge;
	}


	public void setIndicator(Gauge indicator)
	{
		// The gauge must be non-interactive and not owned by another screen, with no children,
		// command listener, label, locked size or non-default layout; anything else is rejected
		// before it reaches the proxy.
		if (indicator != null &&
			(indicator.isInteractive()
			 || (indicator.parentScreen != null && indicator.parentScreen != this)
			 || indicator.itemData.children.size() != 0
			 || indicator.itemData.commandListener != null
			 || indicator.getLabel() != null
			 || indicator.itemData.heightLocked
			 || indicator.itemData.widthLocked
			 || indicator.itemData.layoutMode != Item.LAYOUT_DEFAULT))
		{
			throw new IllegalArgumentException(
				"Gauge does not meet requirements for Alert indicators");
		}
		theAlertProxy.setGauge(indicator);
	}


	final void setIndicatorImpl(Gauge indicator)
	{
		// A replaced or removed gauge gets parentScreen and renderState cleared, which lets
		// setIndicator accept it for another screen. Setting the same gauge again keeps it
		// attached.
		if (indicator == null)
		{
			if (alertData.gauge != null)
			{
				alertData.gauge.parentScreen = null;
				alertData.gauge.itemData.renderState = null;
				alertData.gauge = null;
			}
		}
		else
		{
			if (alertData.gauge != null && alertData.gauge != indicator)
			{
				alertData.gauge.parentScreen = null;
				alertData.gauge.itemData.renderState = null;
			}
			alertData.gauge = indicator;
			alertData.gauge.parentScreen = this;
		}
		updateContents();
		updateTimeout();
	}


	public Image getImage()
	{
		return alertData.imageItem == null ? null : alertData.imageItem.getImage();
	}


	public void setImage(Image image)
	{
		theAlertProxy.setImage(image);
	}


	final void setImageImpl(Image image)
	{
		// Removing an image or adding the first one changes the item list and needs a rebuild.
		// Replacing an existing image only swaps it inside the current ImageItem.
		if (image == null)
		{
			alertData.imageItem = null;
			updateContents();
		}
		else if (alertData.imageItem == null)
		{
			alertData.imageItem = createImageItem(image);
			updateContents();
		}
		else
		{
			// dont trigger updateContents if only the image changed
			if (theModel != null) {
				theModel.setAutoLayout(false);
			}
			alertData.imageItem.setImage(image);
		}
		updateTimeout();
	}
	
	
	private ImageItem createImageItem(Image image)
	{
		// Places the image on its own centred line; the string is passed as the ImageItem's
		// alternative text.
		return new ImageItem(null, image, Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_CENTER,
							 "<Alert Image too large>");
	}


	private void updateContents()
	{
		// Rebuilds from scratch: both alertData.items and the presenter's items are cleared, then
		// refilled in the order image, gauge, text lines. That order fixes the indexes
		// getItemIndex returns.
		alertData.items.removeAllElements();
		
		if (theModel != null) {
			theModel.clearAllItems();
		}
		
		ImageItem item = null;
		// An explicit image takes precedence over the type icon.
		if (alertData.imageItem != null)
		{
			item = alertData.imageItem;
		}
		else if (alertData.alertType != null)
		{
			if (alertData.alertType.equals(AlertType.ERROR))
			{
				item = createImageItem(alertErrorImage);
			}
			else if (alertData.alertType.equals(AlertType.INFO))
			{
				item = createImageItem(alertInfoImage);
			}
			else if (alertData.alertType.equals(AlertType.WARNING))
			{
				item = createImageItem(alertWarningImage);
			}
			else if (alertData.alertType.equals(AlertType.ALARM))
			{
				item = createImageItem(alertAlarmImage);
			}
		}

		if (item != null) {
			item.parentScreen = this;
			alertData.items.addElement(item.itemData);
		}

		if (alertData.gauge != null) {
			alertData.items.addElement(alertData.gauge.itemData);
		}

		String[] strings = null;
		if (alertData.label != null && !alertData.label.equals(""))
		{
			// one line an item, wrapped in the font the items draw their text in
			strings = Font.getDefaultFont().theR2dFont.wrapText(alertData.label,
												 Skin.lineLabelRightBounds.getWidth());
		}
		
		// Reset so a null or empty label leaves no line items behind.
		stringItems = null;
		if (strings != null)
		{
			if (stringItems != null) {
				stringItems = null;
			}
			stringItems = new StringItem[strings.length];
			for (int i = 0; i < strings.length; ++i)
			{
				Item stringItem = new StringItem(null, strings[i], Item.PLAIN);
				stringItem.setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_NEWLINE_BEFORE
									 | Item.LAYOUT_CENTER);
				
				alertData.items.addElement(stringItem.itemData);
				stringItems[i] = (StringItem) stringItem;
				stringItems[i].parentScreen = this;
			}
		}
		
		if (theModel != null)
		{
			for (int i = 0; i < alertData.items.size(); ++i)
			{
				theModel.setAutoLayout(false);
				ItemData itemData = (ItemData) alertData.items.elementAt(i);
				
				theModel.insertItem(i, itemData, true);
			}
			theModel.setAutoLayout(true);
		}
	}


	@Override
	void createListeners()
	{
		super.createListeners();
		theAlertListener = new AlertProxyListener(this);
	}


	@Override
	void createProxies()
	{
		super.createProxies();
		
		// Wraps theAlertListener, which only createListeners assigns, so createListeners has to
		// run before createProxies.
		AlertListenerProxyHandler listener = new AlertListenerProxyHandler(theAlertListener);
		theAlertProxy = (AlertProxy) theMidletInfo.messageQueue.createEndpoint(
														listener,
														AlertListener.family);
		theAlertProxy.bind(listener, theMidletInfo.messageQueueThread);
		
		new MidletSuiteBinding(this, theMidletInfo.messageQueue, theAlertProxy);
	}


	@Override
	ComponentLink createComponent()
	{
		String componentName = createComponentName(COMPONENT_TYPE);
		
		theFullDisplay = new FormController(theMidletInfo.displayInfo, theFeature);

		ValueComponent valueComponent = ValueComponent.NULL_COMPONENT;
		ComponentBinding ciBinding = new ComponentBinding(valueComponent, theFullDisplay);
		ItemAdapter itemAdapter = new ItemAdapter(ciBinding);

		theModel = new FormPresenter(componentName, theFeature, theFullDisplay, itemAdapter);
	
		ComponentLink componentLink = new ComponentLink(theModel, itemAdapter,
									new ComponentId(componentName),
									theMidletInfo.appProxy);

		theFullDisplay.start();
	
		// Before this point theModel and theFullDisplay were null, so earlier updates changed only
		// alertData; these calls fill the new presenter and take the selection into account.
		updateContents();
		updateTimeout();

		return componentLink;
	}


	@Override
	void onAddCommand(Command command)
	{
		// remove DISMISS_COMMAND if other Commands are added
		if (alertData.commands.size() > 1 &&
			(Command) alertData.commands.elementAt(0) == DISMISS_COMMAND)
		{
			// Only index 0 is checked, so DISMISS_COMMAND is dropped when it was the first
			// command; for example, [Ok, Back] becomes [Back].
			removeCommandImpl(DISMISS_COMMAND);
		}
		// Runs after the removal, so with one user command left the requested timeout applies
		// again.
		updateTimeout();
	}


	@Override
	void onRemoveCommand(Command command)
	{
		// re-insert DISMISS_COMMAND
		if (alertData.commands.size() == 0)
		{
			// Keeps at least one command in the list, which timerExpired reads at index 0.
			addCommandImpl(DISMISS_COMMAND);
		}
		updateTimeout();
	}


	@Override
	void onSetCurrent()
	{
		super.onSetCurrent();
		
		if (alertData.maxValue > 0) {
			startTimer();
		}
		if (alertData.commandListener == null) {
			alertData.commandListener = DEFAULT_LISTENER;
		}
		// The sound plays only while the display reports the alert shown, and playSound's result
		// is ignored.
		if (alertData.alertType != null && alertData.display.isShown()) {
			alertData.alertType.playSound(alertData.display);
		}
	}


	/**
	 * Sends a changed item value to the presenter at the item's position in alertData.items;
	 * before createComponent there is no presenter and nothing happens.
	 */
	void itemDataChanged(Item item, Object obj)
	{
		if (theModel != null) {
			theModel.setItemValue(getItemIndex(item), obj);
		}
	}


	private int getItemIndex(Item item)
	{
		for (int i = 0; i < alertData.items.size(); ++i)
		{
			ItemData itemData = (ItemData) alertData.items.elementAt(i);
			if (itemData.item == item) {
				return i;
			}
		}
		return -1;
	}

	
	private void startTimer()
	{
		// The timer and its endpoint are created lazily; disposeTimer nulls timer, so the next
		// start creates new ones.
		if (timer == null)
		{
			timerListener = new AlertTimerListener(this);
			timerProxy = (QueueHandle) theMidletInfo.messageQueue.createEndpoint(
												new ManagerListener(timerListener),
												TimerListener.family);
			timer = new Timer2(timerProxy, "AlertTimer");
			
			new MidletSuiteBinding(this, theMidletInfo.messageQueue, timerProxy);
			new MidletSuiteBinding(this, timer);
		}
		// Each start restarts the countdown with the current effective timeout.
		timer.restart(alertData.maxValue, 1);
	}


	private void disposeTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
			// timerProxy is released but not nulled, so timer == null is the only marker that no
			// timer exists.
			theMidletInfo.messageQueue.releaseEndpoint(timerProxy);
		}
	}


	@Override
	void onSetPrevious()
	{
		super.onSetPrevious();
		// Leaving the screen stops the countdown, so the alert cannot fire after it is gone.
		disposeTimer();
	}


	// ----- TimerListener interface -----

	final void timerExpired()
	{
		try {
			// Sends the first command, which is DISMISS_COMMAND unless user commands replaced it;
			// onSetCurrent has already installed DEFAULT_LISTENER if none was set.
			if (alertData.commandListener != null) {
				alertData.commandListener.commandAction((Command)
						alertData.commands.elementAt(0), this);
			}
			disposeTimer();
		}
		catch (Throwable e) {
			// Errors from the listener are logged instead of propagating to the caller.
			ErrorLogger.handleException(e);
		}
	}


	private void updateTimeout()
	{
		// Two or more commands, or a selection in the form, make the timeout FOREVER; otherwise
		// the requested minValue applies. A running timer is disposed as soon as the timeout turns
		// FOREVER.
		if ((alertData.commands.size() > 1) || 
			 (theFullDisplay != null && theFullDisplay.hasSelection()))
		{
			alertData.maxValue = FOREVER;
		}
		else
		{
			alertData.maxValue = alertData.minValue;
		}
		if (alertData.maxValue == FOREVER) {
			disposeTimer();
		}
	}


	@Override
	void dispose()
	{
		// Releases this class's timer and alert endpoint before super.dispose runs.
		disposeTimer();
		theMidletInfo.messageQueue.releaseEndpoint(theAlertProxy);
		super.dispose();
	}
}
