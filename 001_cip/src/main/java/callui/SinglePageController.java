/*
 * Drives the 30-high single-line form of a call row, where the parent's keypad widget shows the
 * dialled input beside an icon and, when the parent has them, three indicators. The constructor
 * has the parent create the indicators, places and binds everything, sets the edit state and icon,
 * mirrors the icon for right-to-left layout and enables the widgets. onFocus and refreshLayout
 * update the indicators from the parent, while the sync, pause and footer callbacks do nothing
 * here.
 */
package callui;

import cip.g3.display.GraphicsWidget;
import cip.g3.display.KateWidget;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Size;
import cip.g3.display.Skin;

final class SinglePageController implements DisplayItem {
        private KateWidget view;
        private GraphicsWidget model;
        private final Size size;
        private boolean firstShow;
        final CallItemDisplay parent;
        
        public SinglePageController(final CallItemDisplay display) {
            parent = display;
            view = parent.keypad;
            model = parent.inputField;
            // Height is fixed at 30, matching CallUiMiniPage.
            size = new Size(parent.currentBackground.getSize().getWidth(), 30);
            firstShow = true;
            // Indicators must exist before the binding steps and attachAll, which touch them
            // whenever hasIndicators is true.
            display.createIndicators();
            unbindFields();
            bindFields();
            bindLabels();
            view.setEditState(display.editState.get(display.hasIndicators(), false, display.pendingChar));
            // The icon keeps its current location but takes its size from the top-right skin
            // rectangle.
            model.setBounds(new Rect(model.getRect().getLocation(), display.getDisplayBounds(Skin.menuItemTopRightBounds).getSize()));
            model.setIcon(display.lastIcon);
            if (display.rtlLayout) {
                model.mirror(Skin.menuItemTopRightBounds);
            }
            attachAll();
        }
        
        private void bindFields() {
            view.setBackground(parent.currentBackground);
            model.setBackground(parent.currentBackground);
            if (parent.hasIndicators()) {
                parent.indicatorA.setBackground(parent.currentBackground);
                parent.indicatorB.setBackground(parent.currentBackground);
                parent.indicatorC.setBackground(parent.currentBackground);
            }
        }
        
        private void bindLabels() {
            view.setTextStyle(parent.currentTextStyle);
        }

        @Override
        public void refresh() {
            parent.layoutLines(size, false);
            bindFields();
            bindLabels();
            refreshLayout();
            firstShow = true;
        }

        @Override
        public void syncTop() {
        }
        
        @Override
        public void updateIcon() {
            model.setIcon(parent.lastIcon);
            model.repaint();
        }

        @Override
        public void onFocus() {
            // Indicators are updated in the order C, A, B before the edit state is recomputed and
            // the keypad repainted.
            parent.updateIndicatorC();
            parent.updateIndicatorA();
            parent.updateIndicatorB();
            view.setEditState(parent.editState.get(parent.hasIndicators(), false, parent.pendingChar));
            view.repaint();
        }

        @Override
        public void syncBottom() {
        }

        @Override
        public void syncMiddle() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void updateFooter() {
        }
        
        private void unbindFields() {
            // The dialled digits keep their input place in the row and move with the row.
            view.setOffset(parent.displayLocation);
            model.setLocation(parent.displayLocation);
            if (parent.hasIndicators()) {
                parent.indicatorA.setLocation(parent.displayLocation);
                parent.indicatorB.setLocation(parent.displayLocation);
                parent.indicatorC.setLocation(parent.displayLocation);
            }
        }

        @Override
        public void reapplyStyle() {
        unbindFields();
        }
        
        @Override
        public void updateTime(long time) {
        }
        
        /**
         * Same indicator updates as onFocus, but the edit state is left as is and the keypad only
         * loses focus.
         */
        public void refreshLayout() {
            parent.updateIndicatorC();
            parent.updateIndicatorA();
            parent.updateIndicatorB();
            view.setFocused(false);
        }

        @Override
        public void dispose() {
            // After release no other method may be called, since each one dereferences these
            // fields. Indicators are disposed (they leave the row's container, which would
            // otherwise still draw them) and nulled on the parent, which holds them.
            view = null;
            model = null;
            if (parent.hasIndicators()) {
                parent.indicatorA.dispose();
                parent.indicatorB.dispose();
                parent.indicatorC.dispose();
                parent.indicatorA = null;
                parent.indicatorB = null;
                parent.indicatorC = null;
            }
        }
        
        @Override
        public void suspend() {
        // Disables the keypad, the icon and any indicators; attachAll undoes this.
        view.setEnabled(false);
        model.setEnabled(false);
        if (parent.hasIndicators()) {
            parent.indicatorA.setEnabled(false);
            parent.indicatorB.setEnabled(false);
            parent.indicatorC.setEnabled(false);
        }
        }

        @Override
        public void attachAll() {
            view.enable();
            model.enable();
            if (parent.hasIndicators()) {
                parent.indicatorA.enable();
                parent.indicatorB.enable();
                parent.indicatorC.enable();
            }
        }

        @Override
        public void beginFrame() {
            R2d.beginUpdate(536870912);
        }

        @Override
        public void endFrame() {
            R2d.endUpdate(536870912);
            // Only the first frame after construction or refresh invalidates the whole row bounds;
            // beginUpdate and endUpdate use the same constant.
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
