package callui;

import cip.comp.ViewState;
import cip.comp.DataProvider;
import cip.g3.display.CallViewSkin;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.SoftKeySkin;

public final class CallUiComponentFactory implements DataProvider {
        /**
         * Single shared instance; the private constructor allows no others.
         */
        public static final DataProvider INSTANCE = new CallUiComponentFactory();
        
        private CallUiComponentFactory() {
            super();
        }

        @Override
        public Object createViewState() {
            // The group takes its bounds from the line window skin part itself, its rows starting
            // under the first line label's row so that the label stays readable above the calls.
            Rect body = Skin.lineWindow.getBounds();
            int top = Skin.menuRow1Bounds.getY() - body.getY();
            return new ViewState(new Rect(body.getX(), top, body.getWidth(), body.getHeight() - top), Skin.lineWindow);
        }
        
        @Override
        public Object provideData() {
            return Skin.getPart(CallViewSkin.class, 8);
        }
        
        @Override
        public int getId() {
            return 8;
        }
        
        @Override
        public Object getSoftKeySkin() {
            return ((SoftKeySkin) Skin.getPart(SoftKeySkin.class, 8));
        }
    }
