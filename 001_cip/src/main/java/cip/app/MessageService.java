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
}
