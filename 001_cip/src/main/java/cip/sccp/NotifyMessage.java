/*
 * Carries no fields. execute passes its message id to the connection handler's notify, and skips
 * the call when there is no handler.
 */
package cip.sccp;

final class NotifyMessage extends BaseMessage {
   NotifyMessage() {
   }

   @Override
   void readFields(DataReader reader) {
   }

   @Override
   void execute() {
      ConnectionHandler connection = this.getConnectionHandler();
      if(connection != null) {
         connection.notify(this.getMessageId());
      }

   }
}
