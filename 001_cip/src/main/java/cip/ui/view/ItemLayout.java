/*
 * Lays out one list row for a feature item: an optional number label, a text label and an optional
 * indicator widget (image or animation), all placed in the container taken from the current layout
 * state. initialize builds the widgets hidden and picks the base row size, and refresh then
 * positions them, chooses focused or normal fonts and styles from clearInput() and draws a cursor
 * glyph at the row's right edge. reset disposes the widgets so the next initialize recreates them.
 * computeValue advances the layout state's Y by the row height, which stacks rows vertically.
 */
package cip.ui.view;

import cip.g3.display.Point;
import cip.g3.display.Resource;
import cip.g3.display.Size;

public class ItemLayout extends cip.comp.ValueComponent {

	protected cip.g3.display.SkinFont normalFont;
	protected cip.g3.display.SkinFont focusedFont;
	protected cip.g3.display.SkinFont titleFont;
	/**
	 * Font chosen by refresh; it is also handed to newly built indicator widgets and becomes the
	 * indicator data when the lookup returns null.
	 */
	protected cip.g3.display.SkinFont currentFont;

	private cip.g3.display.Label numberItem = null;
	private cip.g3.display.Label itemBox = null;
	private cip.g3.display.Container layoutBox;
	/**
	 * Either an AnimationView or an ImageView; initialize picks which one from the exact runtime
	 * class of indicatorData.
	 */
	private cip.g3.display.Widget indicator = null;
	/**
	 * Looked-up indicator resource; its exact class decides isAnimated, so it must be set before
	 * the widget is built or resized.
	 */
	private Object indicatorData = null;

	protected boolean hasIndicator = false;
	private cip.g3.display.Rect indicatorSize = new cip.g3.display.Rect(
			cip.g3.display.Skin.INDICATOR_BOUNDS);
	protected cip.app.AppEvent item;
	/**
	 * Rectangle that accepts tests points against; layoutText sets it to the cursor cell at the
	 * right edge, so it stays empty until the first refresh.
	 */
	private cip.g3.display.Rect hitArea = new cip.g3.display.Rect(0, 0, 0, 0);
	/**
	 * Base row bounds picked in initialize and swapped for the short bounds in refresh when the
	 * indicator needs the wide bounds; refresh copies it, so initialize must run first.
	 */
	private cip.g3.display.Rect itemSize;
	/**
	 * True when the indicator widget was narrower than its looked-up resource on the last refresh.
	 */
	private boolean needsResize = false;
	private cip.g3.display.TextStyle selectedStyle = 
		cip.g3.display.Skin.SELECTED_STYLE;
	private cip.g3.display.TextStyle normalStyle = 
		cip.g3.display.Skin.NORMAL_STYLE;
	protected boolean compact = false;

	public ItemLayout(String name, cip.comp.DataProvider provider, cip.app.AppEvent event) {
		super(name, provider, event);
		item = event;
		// The inherited skin must be a cip.g3.display.Skin; currentFont starts as the normal font
		// until refresh picks one.
		normalFont = cip.g3.display.Skin.normalFont;
		currentFont = cip.g3.display.Skin.normalFont;
		focusedFont = cip.g3.display.Skin.focusedFont;
		titleFont = cip.g3.display.Skin.titleFont;
		compact = cip.g3.display.Skin.isCompact();
	}

	@Override
	public boolean isDisposed() {
		return false;
	}

	@Override
	public void onRefresh() {
		cip.comp.ViewState state = getRecordRaw();
		cip.g3.display.Rect bounds = (cip.g3.display.Rect) state.bounds;
		layoutBox = (cip.g3.display.Container) state.container;

		// The indicator is looked up again on every refresh, so a changed id or resource is picked
		// up; a widget narrower than the resource is moved to the wide bounds.
		if (hasIndicator) {
			indicatorData = lookupIndicator(getIndicatorId());
			// A widget of the wrong kind for the new data is rebuilt before it is measured.
			if (isGraphicsIndicator() != isAnimated())
				onRecordChanged();
			// The width comes from Animation or Resource depending on the exact class of the data.
			int indicatorWidth = isAnimated() ? ((cip.g3.display.AnimatedGraphic) indicatorData).getWidth()
					: ((Resource) indicatorData).getWidth();
			if (indicator.getBounds().getWidth() < indicatorWidth) {
				needsResize = true;
				if (isAnimated())
					indicator.setBounds(applyCompact(cip.g3.display.Skin.WIDE_INDICATOR_BOUNDS));
				else
					((cip.g3.display.IconWidget) indicator)
							.updateBounds(applyCompact(cip.g3.display.Skin.WIDE_INDICATOR_BOUNDS), false);
			} else {
				needsResize = false;
			}
		}

		// With a wide indicator the text label keeps its position and height but gets the short
		// item width.
		if (needsResize) {
			itemSize = new cip.g3.display.Rect(cip.g3.display.Skin.SHORT_ITEM_BOUNDS);
			cip.g3.display.Rect boxBounds = itemBox.getBounds();
			itemBox.setBounds(applyCompact(new cip.g3.display.Rect(boxBounds.getX(), boxBounds.getY(), itemSize.getWidth(), boxBounds
					.getHeight())));
		}

		// A copy, so the height changes below never alter itemSize between refreshes.
		cip.g3.display.Rect itemBounds = new cip.g3.display.Rect(itemSize);

		if (isCheckable())
			numberItem.setContainer(layoutBox);

		itemBox.setContainer(layoutBox);

		if (isFocused()) {
			currentFont = focusedFont;
			selectedStyle = cip.g3.display.Skin.FOCUSED_SELECTED_STYLE;
			normalStyle = cip.g3.display.Skin.FOCUSED_NORMAL_STYLE;
		} else {
			currentFont = normalFont;
			selectedStyle = cip.g3.display.Skin.SELECTED_STYLE;
			normalStyle = cip.g3.display.Skin.NORMAL_STYLE;
		}

		itemBox.setFont(getFont(), true);
		itemBox.setText(item.getLabel());
		// layoutText works on a copy of the state bounds and returns the cursor cell at the right
		// edge, whose height is the row height.
		cip.g3.display.Rect textBounds = layoutText(new cip.g3.display.Rect(bounds), currentFont, layoutBox);
		// Every widget starts at X 0 and at the top of the state bounds.
		Point point = new Point(0, bounds.getY());
		
		Size size = itemBox.getTextSize();
		// The label gets the taller of its measured text and the base height, plus the margin; for
		// example text 20 over base 16 gives 25, and text 10 gives 21.
		if (size.getHeight() > itemBounds.getHeight())
			// 5 pixels of margin
			itemBounds.setHeight(size.getHeight() + 5);
		else
			itemBounds.setHeight(itemBounds.getHeight() + 5);

		itemBox.setBounds(applyCompact(itemBounds));
		// Beside an indicator the text starts as far from it as the skin's bounds place it.
		itemBox.setLocation(indicator == null ? point : new Point(cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS.getX()
				- cip.g3.display.Skin.INDICATOR_BOUNDS.getX(), point.getY()));

		if (isCheckable()) {
			// The number label shows selectedIndex and shares the row's top-left point.
			numberItem.setText(Integer.toString(selectedIndex));
			numberItem.setLocation(point);
			numberItem.show();
			numberItem.setDirty(false);
		}

		if (indicator != null) {
			
			// Centers the indicator against the row height less 2; for a row of 25 and an
			// indicator of 15 the offset is (25 - 15 - 2) / 2 = 4 below the row top.
			int i = point.getY() + (textBounds.getHeight() - indicator.getSize().getHeight() - 2) / 2;
			indicator.setLocation(new Point(point.getX(), i));

			// Only the animation view takes the font and keeps its current visibility; the image
			// view only gets its image replaced.
			if (isGraphicsIndicator()) {
				((cip.g3.display.GraphicsWidget) indicator).setGateway((cip.g3.display.AnimatedGraphic) indicatorData);
				((cip.g3.display.GraphicsWidget) indicator).setVisible(indicator.isVisible());
				((cip.g3.display.GraphicsWidget) indicator).setFont(currentFont);
			} else {
				((cip.g3.display.IconWidget) indicator).setImage((Resource) indicatorData);
			}
			indicator.show();
			indicator.refresh();
			indicator.setDirty(false);
		}
		
		itemBox.setStyle(item.isEnabled() ? selectedStyle : normalStyle);
		itemBox.show();
		itemBox.refresh();
		// Tells the container where this row's cursor cell is.
		layoutBox.setItemBounds(textBounds);
	}

	private boolean isGraphicsIndicator() {
		// Exact class comparison, so a subclass of AnimationView counts as not graphic.
		return indicator != null
				&& indicator.getClass() == cip.g3.display.GraphicsWidget.class;
	}

	private boolean isAnimated() {
		return indicatorData != null
				&& indicatorData.getClass() == cip.g3.display.AnimatedGraphic.class;
	}

	/**
	 * Moves area down by the row height and draws a cursor glyph in a one-character column at the
	 * right edge of aligner, recording that cell as hitArea and returning it. The row height is
	 * the padded text height if it exceeds ITEM_BOUNDS height plus 5, otherwise ITEM_BOUNDS height
	 * plus 5, measured as how far the area's bottom moved.
	 */
	private cip.g3.display.Rect layoutText(cip.g3.display.Rect area, cip.g3.display.SkinFont font,
			cip.g3.display.Container aligner) {
		int originalHeight = area.getHeight();
		int charWidth = font.getCellSize().getWidth();
		// The column sits one character cell plus 2 pixels in from the container's right side.
		int left = aligner.getBounds().getWidth() - charWidth - 2;
		int bottom = area.getBottom();
		Size size = itemBox.getTextSize();
		Size paddedSize = new Size(size.getWidth(),
				size.getHeight() + 5);
		area.setY(area.getY()
				+ (paddedSize.getHeight() > cip.g3.display.Skin.ITEM_BOUNDS.getHeight() + 5 ? paddedSize
						.getHeight() : cip.g3.display.Skin.ITEM_BOUNDS.getHeight() + 5));

		int rowHeight = area.getBottom() - bottom;
		cip.g3.display.Rect cursorArea = new cip.g3.display.Rect(left, bottom, charWidth, rowHeight);
		hitArea = new cip.g3.display.Rect(left, bottom, charWidth, rowHeight);
		cip.g3.display.Rect result = new cip.g3.display.Rect(left, bottom, charWidth, rowHeight);
		cip.g3.display.Rect cursor = new cip.g3.display.Rect(Point.ZERO, cursorArea
				.getSize());
		// Draws the whole cursor cell, shifted by 2 in compact mode.
		font.render(cursor, aligner.getSurface(), cursorArea.getLocation(),
				Point.ZERO, compact ? 2 : 0, 0);
		// Then draws a 5-high strip taken from the bottom of the font cell onto the last 5 pixels
		// of the row, but only when the row ends above the container's height.
		cursorArea.setY(cursorArea.getY() + cursor.getHeight() - 5);
		cursor.setHeight(5);
		cursor.setY(font.getCellSize().getHeight() - 5);
		if (rowHeight + bottom < aligner.getBounds().getHeight())
			font.render(cursor, aligner.getSurface(), cursorArea.getLocation(),
					Point.ZERO, compact ? 2 : 0, 0);
		return result;
	}

	/**
	 * Advances the state's Y by this row's height and returns the same state object. The height is
	 * the label's text height plus 5 when the label exists; otherwise ITEM_TEXT is measured at the
	 * indicator or plain item width. Anything below INDICATOR_ITEM_BOUNDS height plus 5 is raised
	 * to it even without an indicator, e.g. a measured 10 against a height of 16 becomes 21.
	 */
	@Override
	public cip.comp.ViewState computeValue(cip.comp.ViewState size) {
		cip.g3.display.Rect bounds = (cip.g3.display.Rect) size.bounds;
		Size textSize;
		if (itemBox != null) {
			Size boxSize = itemBox.getTextSize();
			textSize = new Size(boxSize.getWidth(), boxSize.getHeight() + 5);
		} else {
			textSize = cip.g3.display.Skin.ITEM_TEXT.measure(getFont(),
					hasIndicator ? cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS.getWidth() : cip.g3.display.Skin.ITEM_BOUNDS.getWidth());
		}

		if (textSize.getHeight() < cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS.getHeight() + 5)
			textSize = hasIndicator ? new Size(cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS
					.getWidth(), cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS.getHeight() + 5) : new Size(
					cip.g3.display.Skin.ITEM_BOUNDS.getWidth(), cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS.getHeight() + 5);
		bounds.setY(bounds.getY() + textSize.getHeight());
		return size;
	}

	/** The blank under the label, which the row centres in its height (none when the row lays out no label of its own). */
	public int getTextGap() {
		return itemBox == null ? 0 : Math.max(0, itemBox.getSize().getHeight() - itemBox.getTextSize().getHeight() + 1) / 2;
	}

	@Override
	protected void onViewAttached(cip.app.AppEvent event) {

	}

	@Override
	protected void onStart() {

	}

	@Override
	protected void onStop() {
		// Each widget is disposed and nulled so initialize builds fresh ones.
		if (numberItem != null) {
			numberItem.dispose();
			numberItem = null;
		}
		if (itemBox != null) {
			itemBox.dispose();
			itemBox = null;
		}
		if (indicator != null) {
			indicator.dispose();
			indicator = null;
		}
	}

	@Override
	public void onActivate() {

	}

	@Override
	public void onDeactivate() {

	}

	@Override
	public void clearView() {
		notifyUpdate();
	}

	@Override
	protected void onDetach() {
		if (numberItem != null)
			numberItem.setVisible(false);
		if (itemBox != null)
			itemBox.setVisible(false);
		// On detach an animation indicator stays visible only while enabled, and an image
		// indicator is hidden.
		if (indicator != null)
			indicator.setVisible(isGraphicsIndicator()
					&& ((cip.g3.display.GraphicsWidget) indicator).isEnabled());
	}

	@Override
	protected void onAttach() {
		if (numberItem != null)
			numberItem.show();
		if (itemBox != null)
			itemBox.show();
		if (indicator != null)
			indicator.show();
	}

	/**
	 * Keeps Y and size and takes X from Theme.computeSpan over the screen width less 2.
	 */
	protected cip.g3.display.Rect alignCenter(cip.g3.display.Rect rect) {
		int dx = cip.g3.display.Skin.SCREEN_BOUNDS.getWidth() - 2;
		int margin = 15;
		int left = cip.g3.display.Skin.computeSpan(rect.getX(), rect.getWidth(), dx, 15);
		return new cip.g3.display.Rect(left, rect.getY(), rect.getWidth(), rect.getHeight());
	}

	protected cip.g3.display.Rect applyCompact(cip.g3.display.Rect rect) {
		return compact ? alignCenter(rect) : rect;
	}

	@Override
	protected void onRecordChanged() {

		// The number label is built once and stays hidden until refresh shows it for checkable
		// items.
		if (numberItem == null) {
			numberItem = new cip.g3.display.Label(this, null,
					applyCompact(cip.g3.display.Skin.NUMBER_BOUNDS), "", compact ? 1
							: 0, 2, cip.g3.display.TextStyle.DEFAULT,
					cip.g3.display.Skin.NUMBER_TEXT);
			numberItem.setVisible(false);
		}

		// An indicator id of 0 means no indicator; hasIndicator is only ever set to true here.
		if (getIndicatorId() != 0) {
			hasIndicator = true;
			indicatorData = lookupIndicator(getIndicatorId());
			if (indicatorData == null)
				indicatorData = currentFont;
		}

		// When the existing widget kind no longer matches the data kind it is disposed, so a
		// matching one is built below.
		if (isGraphicsIndicator() != isAnimated() && indicator != null) {
			indicator.dispose();
			indicator = null;
		}

		if (hasIndicator) {
			if (indicator == null) {
				if (isAnimated())
					indicator = new cip.g3.display.GraphicsWidget(this,
							(cip.g3.display.Container) getRecordRaw().container, applyCompact(
									indicatorSize).getLocation(),
							(cip.g3.display.AnimatedGraphic) indicatorData, currentFont, 0);
				else
					indicator = new cip.g3.display.IconWidget(this,
							(cip.g3.display.Container) getRecordRaw().container, applyCompact(
									indicatorSize),
							currentFont, (Resource) indicatorData,
							Point.ZERO);
			} else {
				// A reused animation widget is paused here; finish re-enables it.
				if (isAnimated())
					((cip.g3.display.GraphicsWidget) indicator).setEnabled(false);
			}
			// Stays hidden until refresh shows it.
			indicator.setVisible(false);
		}

		if (hasIndicator)
			itemSize = new cip.g3.display.Rect(cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS);
		else
			itemSize = new cip.g3.display.Rect(cip.g3.display.Skin.ITEM_BOUNDS);

		// The label's style follows the item's selection state at creation; refresh updates it
		// afterwards.
		if (itemBox == null) {
			itemBox = new cip.g3.display.Label(this, null,
					hasIndicator ? cip.g3.display.Skin.INDICATOR_ITEM_BOUNDS : cip.g3.display.Skin.ITEM_BOUNDS,
					"", compact ? 0 : 1, 2, item.isEnabled() ? selectedStyle
							: normalStyle, cip.g3.display.Skin.ITEM_TEXT);
			itemBox.setVisible(false);
		}

	}

	@Override
	public cip.comp.ViewState computeRecord() {
		return computeValue(getRecord());
	}

	@Override
	public boolean accepts(Object point) {
		// The argument must be a Point, or the cast fails.
		return hitArea.contains((Point) point);
	}

	@Override
	public void prepare() {
		// prepare pauses a graphic indicator's animation and finish resumes it.
		if (isGraphicsIndicator())
			((cip.g3.display.GraphicsWidget) indicator).setEnabled(false);
	}

	@Override
	public void finish() {
		if (isGraphicsIndicator())
			((cip.g3.display.GraphicsWidget) indicator).setEnabled(true);
	}

	/** Font of the current row state (focused or normal). */
	protected cip.g3.display.SkinFont getFont() {
		return currentFont;
	}

	/** Rows laid out at a list position show their number. */
	protected boolean isCheckable() {
		return hasSelection();
	}

	/** Indicator id: the state of the item, 0 for none. */
	protected int getIndicatorId() {
		return item.getState();
	}

	/** The icon mapped to the indicator id; a state no table maps shows the blank icon. */
	protected Object lookupIndicator(int id) {
		Object icon = cip.comp.IconMapBase.lookup(id);
		return icon != null ? icon : cip.g3.display.Skin.blankImage;
	}
}
