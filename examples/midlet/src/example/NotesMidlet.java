/*
 * Runs a small note UI. The constructor wires the form and the list to this listener, startApp
 * shows the form, and commandAction handles every command. On Save it opens the store, creating it
 * if needed, adds the text as a new record, and then rebuilds the list from all records. Back
 * returns to the form and Exit ends the MIDlet. The store is opened and closed within each save,
 * so no record state is held between commands.
 */
package example;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Example MIDlet: a form with a text field; its Save command adds the text to the record store
 * "notes" and shows every saved note, read back from the store, in a list (an empty note is an
 * empty record, which reads back as null).
 */
public class NotesMidlet extends MIDlet implements CommandListener {
    private final Form form = new Form("Notes");
    /**
     * 40 is the field's maximum size in characters, so no longer note can be typed.
     */
    private final TextField note = new TextField("Note", "", 40, TextField.ANY);
    private final List list = new List("Saved notes", List.IMPLICIT);
    private final Command save = new Command("Save", Command.OK, 1);
    private final Command back = new Command("Back", Command.BACK, 1);
    private final Command exit = new Command("Exit", Command.EXIT, 2);

    public NotesMidlet() {
        form.append(note);
        form.addCommand(save);
        form.addCommand(exit);
        form.setCommandListener(this);
        list.addCommand(back);
        list.setCommandListener(this);
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            notifyDestroyed();
        } else if (c == back) {
            Display.getDisplay(this).setCurrent(form);
        } else if (c == save) {
            try {
                // Passing true creates the store on first use. The finally below closes it even
                // when adding or reading a record fails.
                RecordStore store = RecordStore.openRecordStore("notes", true);
                try {
                    byte[] data = note.getString().getBytes();
                    store.addRecord(data, 0, data.length);
                    // The list is cleared before refilling, so each save shows every stored record
                    // exactly once instead of adding to the earlier listing.
                    list.deleteAll();
                    // No filter, no comparator, and no live updating: the list shows records in
                    // whatever order the enumeration returns them.
                    RecordEnumeration e = store.enumerateRecords(null, null, false);
                    try {
                        while (e.hasNextElement()) {
                            byte[] record = e.nextRecord();
                            list.append(record == null ? "" : new String(record), null);
                        }
                    } finally {
                        // Releases the enumeration before the outer finally closes the store.
                        e.destroy();
                    }
                } finally {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
                // The error text goes into the list itself, which is then shown below just like a
                // successful listing.
                list.append("Error: " + e.getMessage(), null);
            }
            Display.getDisplay(this).setCurrent(list);
        }
    }
}
