package cip.midp.form;

import javax.microedition.lcdui.Command;

import cip.app.AppDescriptor;

/**
 * The soft key of a Command added to a form item: its label is the command's label and its data
 * the command, which the form runs through the item's ItemCommandListener.
 */
public class CommandEvent extends AppDescriptor {
   public CommandEvent(Command command) {
      super(command.getLabel(), true, 0, command);
   }
}
