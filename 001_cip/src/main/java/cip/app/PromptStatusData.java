/*
 * Drives one prompt's status area. It reserves the left icon, right icon and text display modules,
 * and places graphics and text into them once those reservations are granted. The setters store
 * the icon or text first and draw it at once only if the matching reservation is already active;
 * otherwise reservationGranted uses the stored value later. Each reservation is marked wanted only
 * while it has something to show, and hide drops all three. Text that reaches the screen is also
 * forwarded to PromptBar as the application label, through a last-value check shared by every
 * instance.
 */
package cip.app;

import cip.comp.QueueOwner;
import cip.g3.display.AnimatedGraphic;
import cip.g3.display.Container;
import cip.g3.display.GraphicsWidget;
import cip.g3.display.R2d;
import cip.g3.display.Rect;
import cip.g3.display.Skin;
import cip.g3.display.TextWidget;
import cip.g3.display.WidgetHolder;
import cip.logger.LogLevel;
import cip.system.ConnectionListener;
import cip.system.Reservation;
import cip.system.Resource2;
import cip.system.SystemManager;

final class PromptStatusData
    implements ConnectionListener {

    /**
     * Reservations for the three display modules. They are made in the constructor with this
     * object as listener and kept for this object's whole life.
     */
    private final Reservation leftIconKey;
    private final Reservation rightIconKey;
    private final Reservation textKey;
    private final String  name;
    /**
     * Current graphic for each side, kept so it can be applied when that side's reservation is
     * granted.
     */
    private AnimatedGraphic fLeftIcon;
    private AnimatedGraphic fRightIcon;
    /**
     * Text widget created in the constructor. release sets it to null, after which setText only
     * logs an error.
     */
    private TextWidget          textSeg;
    /**
     * Widgets taken from granted resources; each stays null until the first grant for its side.
     */
    private GraphicsWidget leftIconSeg;
    private GraphicsWidget rightIconSeg;
    /**
     * Static, so the duplicate check in publishText covers all instances together.
     */
    private static String   lastText = "";
    /**
     * Locale flag read once in the constructor; when set, setLeftIcon and setRightIcon trade
     * sides.
     */
    private boolean useSwapped = false;

    PromptStatusData(QueueOwner hole, Container container, String name, int priority) {

        this.name = name;

        // When swapped, the icons exchange sides and the text alignment changes
        useSwapped = Skin.isSkinLocale();

        // Each module is looked up by name and reserved at the caller's priority, with this object
        // receiving the grant and revoke callbacks.
        leftIconKey = SystemManager.getModuleByName(
                        "application.prompt.icon.left").
                    reserve(this, priority);
        rightIconKey = SystemManager.getModuleByName(
                        "application.prompt.icon.right").
                    reserve(this, priority);
        textKey = SystemManager.getModuleByName(
                  "application.prompt.text").
                    reserve(this, priority);

        // The text starts empty, and its alignment argument depends on the swap flag: 0 when
        // swapped, 1 otherwise.
        textSeg = new TextWidget(
                                         hole,
                                         container,
                                         new Rect(Skin.taskBarTextBounds),
                                         "",
                                         useSwapped ? 0 : 1,
                                         2,
                                         Skin.colorNormalText,
                                         Skin.promptFont);

        // The colour and font passed to the constructor are replaced here, and revalidate is
        // called after the padding is added.
        textSeg.setTextColor(Skin.colorPrompt);

        textSeg.setFont(R2d.getFont());
        textSeg.setBackground(Skin.screenBuffer);
        textSeg.addPadding(134217728);
        textSeg.revalidate();
    }

    /**
     * Drops interest in all three modules without disposing anything, so later setters can request
     * them again.
     */
    void hide() {
        leftIconKey.setWanted(false);
        textKey.setWanted(false);
        rightIconKey.setWanted(false);
    }

    /**
     * Disposes the graphics and the text widget, nulling each so the disposal is not repeated, and
     * then releases the three reservations.
     */
    void release() {
        if (fLeftIcon != null) {
            fLeftIcon.dispose();
            fLeftIcon = null;
        }
        if (fRightIcon != null) {
            fRightIcon.dispose();
            fRightIcon = null;
        }
        if (textSeg != null) {
            textSeg.dispose();
            textSeg = null;
        }
        leftIconKey.release();
        textKey.release();
        rightIconKey.release();
    }

    // ConnectionListener interface
    public void cancelled(Reservation connection, Resource2 resource) {
        // Added and removed resources are only logged; nothing is drawn until a reservation is
        // granted.
        if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info( this.
                                             getClass().
                                             getName(),
                                             "?", "resourceAdded ( " + resource.
                                             getName() +
                                             " )");
        }
    }

    public void released(Reservation connection, Resource2 resource) {
        if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().getName(),
                                               "?",
                                               "resourceRemoved ( " +
                                               resource.
                                               getName() + " )");
        }
    }

    public void reserved(Reservation connection, Resource2 resource) {
        if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().
                                         getName(),
                                         "?",
                                         "reservationGranted ( " +
                                         resource.getName() + " )");
        }

        // The connection decides which part to fill. Each icon branch locks the same reservation
        // that applyIcon locks, so the stored graphic cannot change while it is being attached.
        if (connection.equals(leftIconKey)) {
            synchronized (leftIconKey) {
                // The granted resource is taken to be a WidgetHolder, and the graphic stored
                // earlier, possibly null, is attached to its widget.
                leftIconSeg = ( (WidgetHolder) resource).getWidget();
                if (AppLogHolder.isLoggable(LogLevel.INFO)) {
                    AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                       "?",
                                                       "reservationGranted - setAG.left ( \"" +
                                                       fLeftIcon + "\" )");
                }
                leftIconSeg.setGateway(fLeftIcon);

                leftIconSeg.revalidate();
            }
        } else if (connection.equals(rightIconKey)) {
            synchronized (rightIconKey) {
                rightIconSeg = ( (WidgetHolder) resource).getWidget();
                if (AppLogHolder.isLoggable(LogLevel.INFO)) {
                    AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                       "?",
                                                       "reservationGranted - setAG.right ( \"" +
                                                       fRightIcon +
                                                       "\" )");
                }
                rightIconSeg.setGateway(fRightIcon);

                rightIconSeg.revalidate();
            }
        } else if (connection.equals(textKey)) {

            synchronized (textKey) {
                if (AppLogHolder.isLoggable(LogLevel.INFO)) {
                    AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                       "?",
                                                       "reservationGranted - render ( \"" +
                                                       textSeg.getText() +
                                                       "\" )");
                }

                // Text set before the grant is drawn now and forwarded as the label.
                textSeg.revalidate();
                textSeg.redraw();
                publishText(textSeg.getText());
            }
        }
    }

    public void activeChanged(Reservation connection, Resource2 resource,
                                   boolean wait) {
        if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().
                                               getName(),
                                               "?",
                                               "reservationRevoked ( " +
                                               resource.getName() + " )");
        }
        // The icon segment for the lost module is shown, the text segment is hidden without
        // painting (it is no longer drawn over the area's new holder), and the reservation is then
        // cancelled, whichever module it was; the wait flag is not used.
        if (connection.equals(leftIconKey)) {
            leftIconSeg.show();
        } else if (connection.equals(rightIconKey)) {
            rightIconSeg.show();
        } else if (connection.equals(textKey)) {
            textSeg.hide(false);
        }
        connection.cancel();
    }

    void setText(String text) {
        if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                       "?",
                                                       "setText ( \"" +
                                                       text + "\" )");
        }
        // After release the widget is gone, so the call logs an error and does nothing.
        if ( textSeg == null) {
            AppLogHolder.traceLogger.error(this.getClass().getName(),
                                               "setText",
                                               "textWidget is NULL");
            return;
        }

        // Locks the widget so the compare, set and draw happen as one step.
        synchronized (textSeg) {
            // check if the text really changed
            if (!textSeg.getText().equals(text)) {

                // A null text is stored as empty. Because equals(null) is false, a null text
                // always reaches this line.
                textSeg.setText( (text == null) ? "" : text);

                // Drawing and publishing happen only while the text reservation is active;
                // otherwise the new text waits in the widget until reservationGranted.
                if (textKey.isActive()) {
                    if (AppLogHolder.isLoggable(LogLevel.INFO)) {
                        AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                         "?",
                                                         "setText - render ( \"" +
                                                         text + "\" )");
                    }
                    textSeg.revalidate();
                    textSeg.redraw();
                    publishText(textSeg.getText());
                }
            }

            // Null or empty text gives up the reservation. Any other text keeps it
            // wanted.
            textKey.setWanted(text == null ? false : text.length() > 0);
        }
    }

    void setLeftIcon(AnimatedGraphic gph) {
    	if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                  "?", "setLeftIcon ( " + gph + " )");
        }
        // Without swapping, the graphic goes to the left reservation; with the locale swap it goes
        // to the right one, and setRightIcon mirrors this.
        if (!useSwapped) {
            applyIcon(gph, this.leftIconKey, false);
        }else{
            applyIcon(gph, this.rightIconKey, true);
        }
    }

    void setRightIcon(AnimatedGraphic gph) {
    	if (AppLogHolder.isLoggable(LogLevel.INFO)) {
            AppLogHolder.traceLogger.info(this.getClass().getName(),
                                                  "?", "setRightIcon ( " + gph + " )");
        }
        if (!useSwapped) {
            applyIcon(gph, this.rightIconKey, true);
        }else{
            applyIcon(gph, this.leftIconKey, false);
        }
    }

    /**
     * Stores the graphic in the field chosen by right and attaches it at once if reservation r is
     * active. It then wants r only while the graphic is non-null. The field is chosen by the flag,
     * not by r, so callers must pass a matching pair.
     */
    private void applyIcon( AnimatedGraphic gph, Reservation r, boolean right){
        synchronized (r) {
            if (right)
                this.fRightIcon = gph;
            else
                this.fLeftIcon = gph;

            if (r.isActive()) {
                WidgetHolder rh = (WidgetHolder) r.getResource();
                if (AppLogHolder.isLoggable(LogLevel.INFO)) {
                    AppLogHolder.traceLogger.info(this.getClass().
                                                       getName(),
                                                       "?",
                                                       "setIcon - setAG ( " +
                                                       gph + " )");
                }
                rh.getWidget().setGateway(gph);
            }
            // Passing null clears the widget's graphic when the reservation is active and also
            // releases interest in the module.
            r.setWanted(gph == null ? false : true);
        }
    }

	public String toString() {
        return "PromptStatusData (" + name + ")";
    }


    /**
     * Rejects null and skips text equal to the last text any instance published; otherwise it
     * remembers the text and passes it to PromptBar.setAppLabel. For example, two instances each
     * rendering "Menu" in turn produce only one setAppLabel call.
     */
    private final void publishText( String text ) {
    	if (text == null)
    	    throw new NullPointerException("Null String Argument");
        if (lastText.equals(text))
            return;
        PromptStatusData.lastText = text;
        PromptBar.setAppLabel(text);
    }
}
