/*
 * What a javax.microedition.lcdui.Displayable tells the model of its current page: its commands
 * changed (the soft keys are built again) and the text of its ticker.
 */
package cip.midp.ui;

public interface DisplayableModel
{
    void notifyCommandsChanged();

    void setTickerText(String text);
}
