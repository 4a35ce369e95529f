/*
 * Defines the operations a choice group listener accepts: adding, inserting, replacing and
 * deleting entries by index, and setting selection, fonts and focus. The family constant ties
 * these calls to ChoiceFamily, so a proxy created from it can carry them as messages across
 * threads.
 */
package cip.midp.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * Every operation is a void call, so it can be posted as a message without waiting for a result.
 */
public interface ChoiceGroupListener extends SystemListener {

    /**
     * messsage family
     */
    MessageFamily family = new ChoiceFamily();

    /**
     * append node
     * @param label item text
     * @param icon item icon
     */
    void append(String label, Image icon);

    /**
     * delete choice item 
     * @param index item index
     */
    void delete(int index);

    /**
     * Deletes all item in this choice group
     */
    void deleteAll();

    /**
     * insert item
     * @param index
     * @param label
     * @param icon
     */
    void insert(int index, String label, Image icon);

    /**
     * set item
     * @param index
     * @param label
     * @param icon
     */
    void set(int index, String label, Image icon);

    /**
     * set selection of item
     * @param index
     * @param selected
     */
    void setSelected(int index, boolean selected);

    /**
     * set selection flags
     * @param flags
     */
    void setSelectedFlags(boolean[] flags);

    /**
     * set item font
     * @param index
     * @param font
     */
    void setFont(int index, Font font);

    /**
     * set focus on given item
     * @param index
     */
    void setFocus(int index);
}
