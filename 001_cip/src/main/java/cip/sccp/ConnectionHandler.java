package cip.sccp;

/**
 * What the call manager asks of the connection it talks on, besides the messages' own work:
 * bodyless notifications (acks), media start and stop of a transaction, DTMF level, softkeys.
 */
interface ConnectionHandler
{
    /** A message without a body arrived (keep-alive ack, token ack). */
    void notify(int messageId);

    void setLevel(int instance, int level);

    void mediaStart(int transactionId);

    void mediaStop(int transactionId);

    void setSoftkey(int transactionId, int softkeySet);
}
