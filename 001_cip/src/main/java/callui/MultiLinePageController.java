/*
 * Drives the 90-high multi-line form of a call row, borrowing seven widgets from the parent
 * CallItemDisplay: a header, four detail lines, an icon and a left status label. The constructor
 * places them, binds background and text style, and sets their text and bounds from the parent's
 * current values. It then mirrors all but the status label for right-to-left layouts and enables
 * them. Later sync methods copy single parent values into widgets and repaint only on a
 * difference. beginFrame and endFrame bracket drawing, and the first endFrame after construction
 * or refresh invalidates the whole row.
 */
package callui;

import cip.g3.display.GraphicsWidget;
import cip.g3.display.IconWidget;
import cip.g3.display.R2d;
import cip.g3.display.Size;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;

final class MultiLinePageController implements DisplayItem {
        private TextWidget lineOne;
        private TextWidget lineTwo;
        private TextWidget lineThree;
        private TextWidget lineFour;
        private TextWidget lineFive;
        private GraphicsWidget model;
        private IconWidget statusLabel;
        private final Size size;
        private boolean firstShow;
        final CallItemDisplay parent;
        
        public MultiLinePageController(final CallItemDisplay display) {
            parent = display;
            lineOne = parent.headerLabel;
            lineTwo = parent.firstLine;
            lineThree = parent.secondLine;
            lineFour = parent.thirdLine;
            lineFive = parent.fourthLine;
            model = parent.inputField;
            statusLabel = parent.leftIndicator;
            // Width follows the parent's background, while the height is fixed at 90, matching
            // MultiLinePage.
            size = new Size(parent.currentBackground.getSize().getWidth(), 90);
            firstShow = true;
            // Each widget is first moved to the parent's display location; the bounds set below
            // come from skin rectangles converted by getDisplayBounds.
            unbindFields();
            bindFields();
            // Only the four detail lines get the text style; the header keeps its own.
            bindLabels();
            lineOne.setText(display.lastStatusText);
            lineOne.setBounds(display.getDisplayBounds(Skin.titleIconBounds));
            lineTwo.setText(display.detailLines[0]);
            lineTwo.setBounds(display.getDisplayBounds(Skin.promptBounds));
            lineThree.setText(display.detailLines[1]);
            lineThree.setBounds(display.getDisplayBounds(Skin.promptTextBounds));
            lineFour.setText(display.detailLines[2]);
            lineFour.setBounds(display.getDisplayBounds(Skin.menuItemBounds));
            lineFive.setText(display.detailLines[3]);
            lineFive.setBounds(display.getDisplayBounds(Skin.menuItemWideBounds));
            model.setIcon(display.lastIcon);
            model.setBounds(display.getDisplayBounds(Skin.menuItemRightIconBounds));
            statusLabel.setIcon(display.stateIcon);
            statusLabel.updateBounds(display.getDisplayBounds(Skin.promptLeftIconBounds), false);
            // In a right-to-left layout the five text lines and the icon are mirrored against
            // their skin rectangles; the status label is not.
            if (display.rtlLayout) {
                lineOne.mirror(Skin.titleIconBounds);
                lineTwo.mirror(Skin.promptBounds);
                lineThree.mirror(Skin.promptTextBounds);
                lineFour.mirror(Skin.menuItemBounds);
                lineFive.mirror(Skin.menuItemWideBounds);
                model.mirror(Skin.menuItemRightIconBounds);
            }
            attachAll();
        }

        private void bindFields() {
            lineTwo.setBackground(parent.currentBackground);
            lineThree.setBackground(parent.currentBackground);
            lineOne.setBackground(parent.currentBackground);
            model.setBackground(parent.currentBackground);
            statusLabel.setBackground(parent.currentBackground);
            lineFour.setBackground(parent.currentBackground);
            lineFive.setBackground(parent.currentBackground);
        }
        
        private void bindLabels() {
            lineTwo.setTextStyle(parent.currentTextStyle);
            lineThree.setTextStyle(parent.currentTextStyle);
            lineFour.setTextStyle(parent.currentTextStyle);
            lineFive.setTextStyle(parent.currentTextStyle);
        }

        @Override
        public void refresh() {
            // Lays out again with this controller's size, rebinds background and style and clears
            // focus; resetting firstShow makes the next endFrame invalidate the whole row.
            parent.layoutLines(size, false);
            bindFields();
            bindLabels();
            refreshLayout();
            firstShow = true;
        }

        @Override
        public void syncTop() {
            // Text is compared before it is set, so unchanged text causes no repaint;
            // lastStatusText must not be null, since equals is called on it.
            if (!parent.lastStatusText.equals(lineOne.getText())) {
                lineOne.setText(parent.lastStatusText);
                lineOne.repaint();
            }
        }
        
        @Override
        public void updateIcon() {
            model.setIcon(parent.lastIcon);
            model.repaint();
        }

        @Override
        public void onFocus() {
        }

        @Override
        public void syncBottom() {
            if (!parent.detailLines[0].equals(lineTwo.getText())) {
                lineTwo.setText(parent.detailLines[0]);
                lineTwo.repaint();
            }
        }

        @Override
        public void syncMiddle() {
            if (!parent.detailLines[1].equals(lineThree.getText())) {
                lineThree.setText(parent.detailLines[1]);
                lineThree.repaint();
            }
        }

        @Override
        public void onPause() {
            if (!parent.detailLines[3].equals(lineFive.getText())) {
                lineFive.setText(parent.detailLines[3]);
                lineFive.repaint();
        }
        }
        
        @Override
        public void updateFooter() {
            statusLabel.setIcon(parent.stateIcon);
            statusLabel.repaint();
        }
        
        /**
         * Moves every widget to the parent's display location; reapplyStyle calls only this.
         */
        private void unbindFields() {
            lineTwo.setLocation(parent.displayLocation);
            lineThree.setLocation(parent.displayLocation);
            lineOne.setLocation(parent.displayLocation);
            model.setLocation(parent.displayLocation);
            statusLabel.setLocation(parent.displayLocation);
            lineFour.setLocation(parent.displayLocation);
            lineFive.setLocation(parent.displayLocation);
        }

        @Override
        public void reapplyStyle() {
            unbindFields();
        }
        
        @Override
        public void updateTime(long time) {
        }
        
        public void refreshLayout() {
            lineTwo.setFocused(false);
            lineThree.setFocused(false);
            lineOne.setFocused(false);
            model.setFocused(false);
            statusLabel.setFocused(false);
            lineFour.setFocused(false);
            lineFive.setFocused(false);
        }

        @Override
        public void dispose() {
            // After dispose every other method would dereference null fields, so the controller
            // must not be used again.
            lineTwo = null;
            lineThree = null;
            lineOne = null;
            model = null;
                statusLabel = null;
                lineFour = null;
                lineFive = null;
        }

        @Override
        public void suspend() {
        // Disables all seven widgets; attachAll enables them again.
        lineTwo.setEnabled(false);
        lineThree.setEnabled(false);
        lineOne.setEnabled(false);
        model.setEnabled(false);
        statusLabel.setEnabled(false);
        lineFour.setEnabled(false);
        lineFive.setEnabled(false);
        }
        
        @Override
        public void attachAll() {
            lineTwo.enable();
            lineThree.enable();
            lineOne.enable();
            model.enable();
            statusLabel.enable();
            lineFour.enable();
            lineFive.enable();
        }

        @Override
        public void beginFrame() {
            // Paired with endUpdate in endFrame using the same constant.
            R2d.beginUpdate(536870912);
        }

        @Override
        public void endFrame() {
            R2d.endUpdate(536870912);
            // Only the first frame after construction or refresh invalidates the full display
            // bounds; later frames rely on each widget's own repaint.
            if (firstShow) {
                CallItemDisplay.canvasContext.invalidate(parent.displayBounds);
                firstShow = false;
            }
        }
        
        @Override
        public Size getSize() {
            return size;
        }
    }
