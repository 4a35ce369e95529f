/*
 * Declares the sidecar control operations. A caller can use an implementation directly, or go
 * through SidecarProxy, which turns each call into a SidecarMessage that SidecarMessageSink
 * dispatches back to a real controller. The shared family constant tags those messages so the sink
 * can recognise them.
 */
package cip.sidecar;

import cip.callagent.CallState;
import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * The SidecarController interface declares the behavior required to
 * control the Sidecar keys and display.
 */
public interface SidecarController extends SystemListener {
    /**
     * The family for this controller.
     */
    MessageFamily family = new SidecarFamily();
    
    /**
     * This method should be called by a client to set the information
     * for a module to the Sidecar device.
     * @param moduleIndex the module index.
     * @param text the text for the side car assist buttons.
     * @param flashing a boolean indicating if buttons for this module should be flashing.
     * @param enabled a boolean indicating if buttons for this module should be enabled.
     * @param hidden a boolean indicating if buttons for this module should be hidden.
     */
    void setModuleInfo(int moduleIndex, String text, boolean flashing, boolean enabled, boolean hidden);

    /**
     * This method should be called by a client to set the image
     * for a module to the Sidecar device.
     * @param moduleIndex the module index.
     * @param image the image for the side car assist buttons.
     * @param width the width of the icon to be drawn.
     * @param height the height of the icon to be drawn.
     */
    void setModuleImage(int moduleIndex, CallState image, int width, int height);

    /**
     * This method causes a change in the currently selected page of the sidecar.
     * @param pageIndex new page index selected.
     */
    void selectPage(int pageIndex);
    
    /**
     * Carries an index and an int value unchanged; the proxy sends it as message id 6.
     */
    void setIndicator(int index, int value);
    
    /**
     * No parameters; sent as message id 4.
     */
    void clearDisplay();
    
    /**
     * No parameters; sent as message id 5.
     */
    void refreshDisplay();

    /**
     * This method adjusts the contrast of the sidecar LCD.
     *
     * @param moduleIndex the module index.
     * @param contrast the contrast level.
     */
    void setContrast(int moduleIndex, int contrast);
    
    /**
     * Module index plus an int color value, sent as message id 7.
     */
    void setLedColor(int moduleIndex, int color);

    /**
     * Module index plus an int blink value, sent as message id 8.
     */
    void setLedBlink(int moduleIndex, int blink);
    
    /**
     * This method adjusts the brightness of the sidecar LCD.
     *
     * @param moduleIndex the module index.
     * @param value the brightness level.
     */
    void setBrightness(int moduleIndex, int value);

    /**
     * Module index plus value, sent as message id 16.
     */
    void setKeyLight(int moduleIndex, int value);

    /**
     * Module index plus value, sent as message id 17.
     */
    void setFlashRate(int moduleIndex, int value);

    /**
     * Parameterless, sent as message id 19; endSession below uses id 20.
     */
    void startSession();

    void endSession();

    /**
     * SidecarPageKey calls this with the page number held by the pressed key, 1 to 4.
     */
    void setPageLabel(int pageIndex);
}
