/*
 * Scrollable, read-only view that shows a LabelProvider's text as one StatusPanel row per wrapped
 * line. setData wraps the text to the width of a row's text, and setItems reuses, grows or shrinks the
 * panel array, updates changed labels and arranges the rows in the viewport. Focus turns on
 * keypad, navigation and feature events, while blur turns off only keypad and navigation.
 */
package cip.ui.view;

import cip.g3.display.Point;

public class TextListView extends cip.g3.display.ScrollView {

	// the complete text of the item on entry of view 
	private String text = "";

	/**
	 * Number of live panels at the front of items.
	 */
	private int itemCount = 0;
	
	StatusPanel[] items;
	
	
	public TextListView(cip.comp.DataProvider parent, cip.app.AppEvent data) {
		super(parent, data);
		listLayout = new cip.comp.ListLayout(this);		
		content = panel;
		
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	protected boolean isSelectable() {
		return true;
	}

	@Override
	protected void render() {
		panel.render(canvas, Point.ZERO);
		display.flush();
	}

	@Override
	public void refresh() {
	}

	@Override
	protected void setData(Object data) {
		// the base constructor passes the feature's data (none for a details page) before this
		// view's layout exists, so the text and its rows are made when the data is set again
		if (listLayout == null)
			return;
		text = ((LabelProvider) data).getLabelText();
		// one list item per line of the text wrapped to the width of a row's text
		setItems(cip.g3.display.Skin.TEXT_WRAPPER.wrapText(text,
			cip.g3.display.Skin.messageBounds.getWidth()));
	}

	/**
	 * Gives row names such as "Text-0".
	 */
	private String itemName(int index) {
		return "Text-" + index;
	}


	protected void setItems(String[] labels) {
		clear(panel);
		
		if (items != null) {
			// Panels are kept by index; surplus ones are released when shrinking and new ones are
			// created, attached and bound when growing, e.g. 5 panels and 3 lines keep 0 to 2 and
			// release 3 and 4.
			if (items.length != labels.length) {
				StatusPanel[] newItems = new StatusPanel[labels.length];
				System.arraycopy(items, 0, newItems, 0,
						items.length < newItems.length ? items.length
								: newItems.length);
				if (items.length > labels.length) {
					for (int i = labels.length; i < itemCount; i++) {
						items[i].stop();
					}
				}
				items = newItems;
			}
			for (int i = itemCount; i < labels.length; i++) {
				items[i] = new StatusPanel(itemName(i), provider,
						new cip.app.AppDescriptor(labels[i], true, 0, null));
				items[i].setListener(interactor);
				items[i].attach();
			}
			itemCount = labels.length;
			// Only labels that differ are set, so unchanged rows are not touched.
			for (int i = 0; i < itemCount; i++) {
				cip.app.AppEvent item = items[i].getView();
				if (!item.getLabel().equals(labels[i]))
					item.setLabel(labels[i]);
			}
		} else {
			// First call: one panel is created, attached and bound per line.
			itemCount = labels.length;
			items = new StatusPanel[labels.length];
			for (int i = 0; i < itemCount; i++) {
				items[i] = new StatusPanel(itemName(i), provider,
						new cip.app.AppDescriptor(labels[i], true, 0, null));
				items[i].setListener(interactor);
				items[i].attach();
			}
		}
		listLayout.arrange(items, viewport);
		laidOut = true;
	}

	@Override
	protected void layoutItems() {
		listLayout.arrange(items, viewport);
	}

	@Override
	protected void clearItems() {
		// Panels are released and their slots nulled, while the array keeps its length.
		for (int i = 0; i < itemCount; i++) {
			items[i].stop();
			items[i] = null;
		}
		itemCount = 0;
	}

	@Override
	protected void onFocus() {
		interactor.receiveKeypadEvents(true);
		interactor.receiveNavigationEvents(true);
		interactor.receiveFeatureEvents(true);
	}

	@Override
	protected void onBlur() {
		interactor.receiveKeypadEvents(false);
		interactor.receiveNavigationEvents(false);
	}

	@Override
	protected boolean usesNativeScrolling() {
		return true;
	}

	@Override
	protected void onShow() {
	}

	@Override
	protected void onHide() {
	}

	@Override
	public boolean isEditable() {
		return false;
	}
}
