/*
 * Draws one list row made of an optional number, a label, a value text and an optional indicator
 * image, and hit-tests touch points against the image area. createViews builds the widgets hidden,
 * and layout must follow it to position, colour and show them. releaseViews disposes the widgets
 * so a later createViews can rebuild them. computeValue advances the shared bounds by the same
 * height rule that layoutText uses, so measuring and drawing place the next row at the same y.
 * onDataChanged stores the value text, and layout copies it into valueField before measuring.
 */
package cip.ui.view;

import cip.comp.DataProvider;
import cip.comp.ViewState;
import cip.app.AppEvent;
import cip.app.AppListener;
import cip.g3.display.Callback;
import cip.g3.display.ColorValue;
import cip.g3.display.Container;
import cip.g3.display.IconWidget;
import cip.g3.display.R2d;
import cip.g3.display.Point;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.system.SystemListener;
import cip.system.SystemManager;

public class GraphicTextItem extends ItemLayout {

	/**
	 * Current value text; only String data is stored, and any other data type leaves it empty.
	 */
	protected String              text;
	protected TextWidget          numberField;
	protected TextWidget          labelField;
	protected TextWidget          valueField;
	
	protected IconWidget    dropdownMenu;
	protected Callback selectedImage;

	private Callback  activeImage;
	/**
	 * Own copy of the skin's left icon bounds, passed through applyCompact each time the indicator
	 * menu is created.
	 */
	protected Rect                bounds = new Rect(Skin.lineIconLeftBounds);

	/**
	 * Area last drawn by layoutText; accepts tests touch points against it, so hits only count
	 * once a layout has run.
	 */
	private Rect                  hitArea2    = new Rect(0, 0, 0, 0);
	
	/**
	 * Colours for selected and unselected rows; layout switches them to the focused pair and back,
	 * and createViews reads whichever pair is current.
	 */
	protected ColorValue          activeStyle = Skin.colorSoftKeyText;
	protected ColorValue          inactiveStyle = Skin.colorMenuText;

	public GraphicTextItem(String itemTitle, DataProvider source, AppEvent item) {
		super(itemTitle, source, item);
	}

	@Override
	public void onRefresh() {
		// Requires createViews to have run first, because labelField and valueField are used here
		// without null checks.
		ViewState viewState = getRecordRaw();
		Rect contentBounds = (Rect) viewState.bounds;
		Container container = (Container) viewState.container;
		Rect labelBindBounds = new Rect(applyCompact(Skin.lineLabelBounds));
		// Height starts at zero and is set below, once the value text has been measured.
		labelBindBounds.setHeight(0); 

		// A non-zero image index turns the indicator on; the menu is created once and reused, and
		// is disposed when the index drops back to zero.
		if (getIndicatorId() != 0) {
			hasIndicator = true;
			selectedImage = (Callback) lookupIndicator(getIndicatorId());

			if (dropdownMenu == null) {
				dropdownMenu = new IconWidget(this, null, applyCompact(bounds), null, 
				                            selectedImage, Point.ZERO);
				dropdownMenu.setVisible(false);
			}
			
			// Set again on every layout because the container comes from the current view state.
			dropdownMenu.setContainer(container);
		} else {
			hasIndicator = false;
			if (dropdownMenu != null) {
				dropdownMenu.dispose();
				dropdownMenu = null;
			} 
			selectedImage = null;
		}
		
		// With an indicator the label uses the narrower label bounds; without one it takes the
		// right-hand bounds instead.
		labelField.setBounds(
			applyCompact(hasIndicator ? Skin.lineLabelBounds : Skin.lineLabelRightBounds));

		if (isCheckable())
			numberField.setContainer(container);

		labelField.setContainer(container);
		valueField.setContainer(container);

		// Focus picks both the background image passed to layoutText and the colour pair applied
		// to the label and value below.
		if (isFocused()) {
			activeImage = focusedFont;
			currentFont = focusedFont;
			activeStyle = Skin.colorAlertText;
			inactiveStyle = Skin.colorTimerText;
		} else {
			activeImage = normalFont;
			currentFont = normalFont;
			activeStyle = Skin.colorSoftKeyText;
			inactiveStyle = Skin.colorMenuText;
		}
			
		// Must come before layoutText, which reads valueField's text size to decide the row
		// height.
		valueField.setText(text); 


		Point pos = new Point(0, contentBounds.getY());
		Size textSize = valueField.getTextSize();
		
		// Value height is the skin label height for any non-empty text and 5 for empty text, then
		// grows to the text height if taller; with a label height of 20, a 30-pixel text gives 30
		// and a 12-pixel text gives 20.
		if (textSize.getHeight() != 0) { 
			labelBindBounds.setHeight(Skin.lineLabelBounds.getHeight());
		} else { 
			labelBindBounds.setHeight(5);
		}

		if (textSize.getHeight() > (labelBindBounds.getHeight()))
			labelBindBounds.setHeight(textSize.getHeight());

		if (isCheckable()) {
			numberField.setText(Integer.toString(selectedIndex));
			numberField.setPosition(pos);
		}

		// Replaces the default font set in createViews with the item's current font.
		labelField.setFont(getFont(), true);
		labelField.setText(item.getLabel());
		labelField.setPosition(pos);
		valueField.setRect(labelBindBounds);
		if (compact)
			valueField.setCompactBounds(applyCompact(labelBindBounds));
		// The value sits one label height below the label, and both start at the row's y.
		valueField.setPosition(new Point(0, pos.getY() + Skin.lineLabelBounds.getHeight()));

		if (dropdownMenu != null) {
			dropdownMenu.setCallback(selectedImage);
			dropdownMenu.setPosition(pos);
			dropdownMenu.show();
			dropdownMenu.setActive(false);
		}

		if (isCheckable()) {
			numberField.show();
			numberField.setActive(false);
		}

		// Colour follows the item's selection, not its focus; focus only decides which colour pair
		// is in use.
		labelField.setTextColor(item.isEnabled() ? activeStyle : inactiveStyle);
		labelField.show();
		labelField.setActive(false);
		labelField.refresh();

		valueField.setTextColor(item.isEnabled() ? activeStyle : inactiveStyle);
		valueField.show();
		valueField.setActive(false);
		valueField.refresh();
		// The row image is drawn over the painted row; the rectangle returned by layoutText becomes
		// the container's content area.
		Rect resultBounds = layoutText(new Rect(contentBounds), activeImage, container);
		container.setContentArea(resultBounds);
	}

	/**
	 * Draws the row image right-aligned, 2 pixels in from the container's right edge, and records
	 * that area for hit-testing. It changes contentBounds, so the caller passes a copy.
	 */
	private Rect layoutText(Rect contentBounds, Callback image, Container container) {
		contentBounds.getHeight();

		int width = image.getSize().getWidth();

		int x = container.getLocalBounds().getWidth() - width - 2;
		int y = contentBounds.top();

		Size textSize = valueField.getTextSize();

		// Row text height is the skin label height if the text is shorter, the text height plus 5
		// if not, and 5 for empty text; with a label height of 20, 12 gives 20, 30 gives 35 and
		// empty gives 5.
		if (textSize.getHeight() != 0)
			textSize = new Size(hasIndicator ? Skin.lineLabelBounds.getWidth() :
					Skin.lineLabelRightBounds.getWidth(), (textSize.getHeight() < Skin.lineLabelBounds.getHeight()
							? Skin.lineLabelBounds.getHeight() : (textSize.getHeight() + 5)));
		else
			textSize = new Size(hasIndicator ? Skin.lineLabelBounds.getWidth()
							: Skin.lineLabelRightBounds.getWidth(), 5);

		// The row spans that text height plus one more label height, so the example heights above
		// give spans of 40, 55 and 25.
		contentBounds.setY(contentBounds.getY() + textSize.getHeight() + Skin.lineLabelBounds.getHeight());

		int nextY = contentBounds.top();
		int spanY = nextY - y;
		
		Rect contentResult = new Rect(x, y, width, spanY);
		hitArea2 = new Rect(x, y, width, spanY);
		Rect scrollBounds = new Rect(x, y, width, spanY);

		// Draw at pixel offset
		Rect imageBounds = new Rect(Point.ZERO, scrollBounds.getSize());
		// The first pass draws the image over the full row rectangle, starting from its top-left.
		image.drawAtExtended(imageBounds, container.getGraphics(),
				scrollBounds.getLocation(), Point.ZERO, compact ? 2 : 0, 0);

		// The second pass redraws only the image's bottom 5-pixel strip over the row's last 5
		// pixels, and only while the row ends above the container's bottom.
		scrollBounds.setY(scrollBounds.getY() + imageBounds.getHeight() - 5);
		imageBounds.setHeight(5);
		imageBounds.setY(image.getSize().getHeight() - 5);

		if(nextY < container.getLocalBounds().getHeight())
			image.drawAtExtended(imageBounds, container.getGraphics(),
					scrollBounds.getLocation(), Point.ZERO, compact ? 2 : 0, 0);

		return contentResult;
	}

	@Override
	public ViewState computeValue(ViewState viewState) {
		Rect bounds = (Rect) viewState.bounds;
		Size textSize = null;
		
		if(valueField != null)
			textSize = valueField.getTextSize();
		else 
			textSize = Skin.menuItemFont.measure(getText(), hasIndicator ? Skin.lineLabelBounds.getWidth() : 
					Skin.lineLabelRightBounds.getWidth()); 
		
		if (textSize.getHeight() != 0)
			textSize = new Size(hasIndicator ? Skin.lineLabelBounds.getWidth() : 
								Skin.lineLabelRightBounds.getWidth(), (textSize.getHeight() < Skin.lineLabelBounds.getHeight() 
										? Skin.lineLabelBounds.getHeight() : (textSize.getHeight() + 5)));
		else 
			textSize = new Size(hasIndicator ? Skin.lineLabelBounds.getWidth() : 
								Skin.lineLabelRightBounds.getWidth(), 5);
		
		// The state is changed in place and the same object is returned, so the caller's bounds
		// move down to the next row's y.
		bounds.setY(bounds.getY() + textSize.getHeight() + Skin.lineLabelBounds.getHeight());
		
		return viewState;
	}

	@Override
	protected void onViewAttached(AppEvent newData) {
		if (text != null && newData != null && !text.equals("") && !text.equals(newData.getData())) {
			SystemListener[] subscribers =
				SystemManager.getApplicationManager().getSystemListeners();
			for (int i = 0; i < subscribers.length; i++)
				((AppListener) subscribers[i]).onNotify();
		}
		// Only String data is kept; any other type clears the text to empty.
		if(newData != null && newData.getData() != null && newData.getData().getClass() == String.class)
			text = (String) newData.getData();
		else
			text = "";
	}

	@Override
	public void clearView() { }

	@Override
	protected void onStop() {
		if (numberField != null) {
			numberField.dispose();
			numberField = null;
		}

		if (labelField != null) {
			labelField.dispose();
			labelField = null;
		}
		
		if (valueField != null) {
			valueField.dispose();
			valueField = null;
		}

		if (dropdownMenu != null) {
			dropdownMenu.dispose();
			dropdownMenu = null;
		}
	}

	@Override
	public void onActivate() { }
	@Override
	public void onDeactivate() { }

	@Override
	protected void onDetach() {
		if (numberField != null)
			numberField.setVisible(false);
		if (labelField != null)
			labelField.setVisible(false);
		if (valueField != null)
			valueField.setVisible(false);
		if (dropdownMenu != null)
			dropdownMenu.setVisible(false);
	}

	@Override
	protected void onAttach() {
		if (numberField != null)
			numberField.show();
		if (labelField != null)
			labelField.show();
        if (valueField != null)
            valueField.show();
		if (dropdownMenu != null)
			dropdownMenu.show();
	}

	@Override
	public boolean accepts(Object posObject) {
		if (hitArea2.contains((Point) posObject))
			return true;
		else
			return false;
	}

	@Override
	protected void onRecordChanged() {
		if (getIndicatorId() != 0) {
			hasIndicator = true;
            // The menu receives the image current at this point, which may still be null; layout
            // later passes the chosen image through setCallback.
            if (dropdownMenu == null) {
    			dropdownMenu = new IconWidget(this, null, applyCompact(bounds), null, 
    			                            selectedImage, Point.ZERO);
    			dropdownMenu.setVisible(false);
            }
		}

		if (numberField == null && isCheckable()) {
			numberField = new TextWidget(this, null, applyCompact(Skin.lineIconBounds), "",
			                         compact ? 1 : 0,
			                         2, ColorValue.WHITE,
			                         Skin.menuItemNumberFont);
			numberField.setVisible(false);
		}

		if (labelField == null) {
			labelField = new TextWidget(this, null, applyCompact(hasIndicator ?
					Skin.lineLabelBounds : Skin.lineLabelRightBounds),
			                                        "",
	                         compact ? 0 : 1, 1,
			                         item.isEnabled() ? activeStyle : inactiveStyle,
			                         Skin.menuItemFont);
			// The default font set here is replaced by getFont during layout.
			labelField.setFont(R2d.getDefaultFont());
			labelField.setVisible(false);
		}

		if (valueField == null) {
			valueField = new TextWidget(this, null, applyCompact(Skin.lineLabelBounds), text,
			        compact ? 0 : 1,
			        2,
			        item.isEnabled() ? activeStyle : inactiveStyle,
			        Skin.menuItemFont);
			valueField.setVisible(false);
		}

		// In compact mode each widget also gets the unscaled skin bounds as its compact bounds.
		if(compact) {
			if (numberField != null)
				numberField.setCompactBounds(Skin.lineIconBounds);

			labelField.setCompactBounds(hasIndicator ? Skin.lineLabelBounds : Skin.lineLabelRightBounds);
			valueField.setCompactBounds(Skin.lineLabelBounds);
		}
	}

	public String getText() {
		return text;
	}
}
