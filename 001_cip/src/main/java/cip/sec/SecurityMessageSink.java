/*
 * Turns security messages into calls on a CertificateService. Security passes one, wrapping
 * itself, to createProxy in onPreload, and sinkMessage hands each delivered message to dispatch.
 * dispatch accepts only messages of the security family, switches on the message ID and unwraps
 * the parameters. For every ID except 1, it stores the service's return value as the reply result.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.system.Message;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;

/**
* Message sink that dispatches security messages to the security service.
*/
public final class SecurityMessageSink implements MessageSink {

    /**
     * The strongly-typed service interface that gets called to service incoming messages.
     */
    private final CertificateService service;

    /**
     * Instantiates a new security sink.
     *
     * @param service The service object.
     */
    public SecurityMessageSink(CertificateService service)
    {
        // In this module the service is Security itself, so calls land on it directly rather than
        // going back through the proxy.
        this.service = service;
    }

    /**
     * Accept messages to be dispatched to the Security service interface.
     *
     * @param message The message being delivered to the sink.
     * @see MessageSink#sinkMessage
     */
     public void sinkMessage(Message message) {
        dispatch(service, message);
    }

    /**
     * Dispatches a message of the security family to the service interface and stores the result in the reply.
     *
     * @param service The service interface that will process the message.
     * @param message The message to dispatch.
     */
    public static void dispatch(CertificateService service, Message message)
    {

        // Messages of any other family are dropped without a reply.
        if (message.getFamily().getId() == CertificateService.FAMILY.getId()) {
            // Parameter casts are unchecked: a message with the wrong types throws
            // ClassCastException, and a null Integer or Boolean throws NullPointerException.
            ParameterizedMessage pmsg = (ParameterizedMessage)message;
            // IDs run 1 to 9 and 16 to 25, with no case for 10 to 15; unknown IDs are ignored and
            // leave any reply untouched.
            switch (pmsg.getID()) {

                // The only one-way message: no reply is set, and the message need not be a
                // SecurityReply.
                case 1: {
                    service.statusMessage(((Integer)pmsg.getParam1()).intValue());
                    break;
                }

                case 2: {
                    ((SecurityReply)pmsg).setResult(service.setAuthSecret((String) (((SecurityReply)pmsg).getParam1())));
                    break;
                }

                case 3: {
                    ((SecurityReply)pmsg).setResult(service.setAuthMode(((Integer)((SecurityReply)pmsg).getParam1()).intValue()));
                    break;
                }

                // Here and for ID 22 the result is an object from the native library rather than
                // an integer code.
                case 4: {
                    ((SecurityReply)pmsg).setResult(service.getAuthInfo());
                    break;
                }

                case 5:
                {
                	((SecurityReply)pmsg).setResult(service.getCertHash(((Integer)(pmsg.getParam1())).intValue()));
                	break;
                }

                // Takes three parameters: an Integer, then the source and destination paths as
                // Strings.
                case 6:
                {
                	((SecurityReply)pmsg).setResult(service.secureFileOp(((Integer)(pmsg.getParam1())).intValue(),((String)pmsg.getParam2()),(String)pmsg.getParam3()));
                	break;
                }

                case 7:
                {
                	((SecurityReply)pmsg).setResult(service.lookupCTL(((Integer)(pmsg.getParam1())).intValue()));
                	break;
                }

                case 8:
                {
                	((SecurityReply)pmsg).setResult(service.getLastCTLError());
                	break;
                }

                case 9:
                {
                	((SecurityReply)pmsg).setResult(service.updateCTL());
                	break;
                }

                case 16:
                {
                	((SecurityReply)pmsg).setResult(service.eraseCTL());
                	break;
                }

                case 17:
                {
                	((SecurityReply)pmsg).setResult(service.setSecureMode(((Integer) pmsg.getParam1()).intValue()));
                	break;
                }

                // Five parameters in order: name, IP address, subject name, certificate bytes
                // wrapped in a ByteArrayProperty, and a Boolean flag; ID 19 uses the same layout
                // for a TFTP entry.
                case 18:
                {
                	((SecurityReply)pmsg).setResult(service.addSrstToCtl(((String) ((SecurityReply)pmsg).getParam1()),
                	    (String)((SecurityReply)pmsg).getParam2(),
                	    (String)((SecurityReply)pmsg).getParam3(),
                	    ((ByteArrayProperty)((SecurityReply)pmsg).getParam4()).getValue(),
                	    ((Boolean)((SecurityReply)pmsg).getParam5()).booleanValue()));
                	break;
                }

                case 19:
                {
                	((SecurityReply)pmsg).setResult(service.addTftpToCtl(((String) ((SecurityReply)pmsg).getParam1()),
                	    (String)((SecurityReply)pmsg).getParam2(),
                	    (String)((SecurityReply)pmsg).getParam3(),
                	    ((ByteArrayProperty)((SecurityReply)pmsg).getParam4()).getValue(),
                	    ((Boolean)((SecurityReply)pmsg).getParam5()).booleanValue()));

                	break;
                }

                case 20:
                {
                	((SecurityReply)pmsg).setResult(service.removeSrstEntities());
                	break;
                }

                case 21:
                {
                    ((SecurityReply)pmsg).setResult(service.removeTftpEntities());
                    break;
                }

                case 22:
                {
                    ((SecurityReply)pmsg).setResult(service.getCtlInfo());
                    break;
                }

                // The MIDlet bytes also arrive wrapped in a ByteArrayProperty.
                case 23:
                {
                	((SecurityReply)pmsg).setResult(service.verifyMIDlet(((String)((SecurityReply)pmsg).getParam1()),
                	    ((ByteArrayProperty)((SecurityReply)pmsg).getParam2()).getValue()));
                	break;
                }

                case 24:
                {
                	((SecurityReply)pmsg).setResult(service.setSecurityEMCCStatus(((Integer)pmsg.getParam1()).intValue()));
                	break;
                }

                case 25:
                {
                    ((SecurityReply)pmsg).setResult(service.getCertInfo(((Integer)pmsg.getParam1()).intValue()));
                    break;
                }
            }
        }
    }
}
