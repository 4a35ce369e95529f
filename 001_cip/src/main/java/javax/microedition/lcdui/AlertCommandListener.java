/*
 * Forwards every command fired on an alert to the display's default command handling, passing the
 * command and displayable through unchanged.
 */
package javax.microedition.lcdui;

class AlertCommandListener implements CommandListener {

    final Alert alert;
    
    AlertCommandListener(Alert alert) {
        this.alert = alert;
    }
        
    @Override
    public void commandAction(Command cmd, Displayable disp) {
        alert.alertData.display.defaultCommand(cmd, disp);
    }
        
}
