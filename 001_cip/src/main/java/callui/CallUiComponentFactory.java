package callui;

import cip.comp.ComponentFactory;
import cip.comp.ComponentGroup;
import cip.g3.display.CallViewSkin;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class CallUiComponentFactory implements ComponentFactory {
        /**
         * Single shared instance; the private constructor allows no others.
         */
        public static final ComponentFactory INSTANCE = new CallUiComponentFactory();
        
        private CallUiComponentFactory() {
            super();
        }

        @Override
        public Object createComponents() {
            // The group takes its bounds from the line window skin part itself.
            return new ComponentGroup(Skin.lineWindow.getBounds(), Skin.lineWindow);
        }
        
        @Override
        public Object createListModel() {
            return Skin.getPart(CallViewSkin.class, 8);
        }
        
        @Override
        public int getPageCount() {
            return 8;
        }
        
        @Override
        public Object createDetailModel() {
            return ((SoftKeySkin) Skin.getPart(SoftKeySkin.class, 8));
        }
    }
