/*
 * Service holding notifications, which can be added directly or with a long offset, plus a title
 * and a hint.
 */
package cip.app;

import cip.system.ServiceInterface;

public interface MessageService
    extends ServiceInterface {

    void addItem(Notification item);
    void addItemAt(Notification item, long offset);
    void removeItem(Notification item);
    Notification[] getItems();
    String getTitle();
    String getHint();

    /* Other names of the calls above. */

    default void post(Notification item) { addItem(item); }
    default void show(Notification item) { addItem(item); }
    default void start(Notification item) { addItem(item); }
    default void stop(Notification item) { removeItem(item); }
    default void showMessage(Notification item) { addItem(item); }
    default void post(Notification item, long duration) { addItemAt(item, duration); }
    default void show(Notification item, long duration) { addItemAt(item, duration); }
    default void showMessage(Notification item, long duration) { addItemAt(item, duration); }
    default void schedule(Notification item, long duration) { addItemAt(item, duration); }
    default void remove(Notification item) { removeItem(item); }
    default void removeMessage(Notification item) { removeItem(item); }
    default void hide(Notification item) { removeItem(item); }
    default void dismiss(Notification item) { removeItem(item); }
}
