package cip.sccp;

import cip.callagent.IndexedItem;
import cip.callagent.LineIdentity;
import cip.io.StreamHandle;
import cip.mmgr.ToneType;
import cip.props.Property;
import cip.push.PushListener;
import cip.sec.SecurityModeProperty;
import cip.system.SystemManager;

import java.io.IOException;

/**
 * A message from the call manager. create picks the class for a message id; the connection that
 * received it sets the header values, readFields reads the fields the class names in the order
 * it names them, and execute acts on them. The getters give the message the parts of the adapter
 * it works with: the connection (responses, acks), its listener, the call controller, the media
 * handler and the notification handler.
 */
abstract class BaseMessage
{
    /** A call (line instance and call reference), stream or result id, for the messages that read one */
    int id;
    /** A single byte some media messages carry */
    int value;
    /** The line or call the message is about */
    LineIdentity target;
    /** The call reference of the message's streams (protocol version 5 on) */
    StreamHandle streamHandle;
    /** Line instance and call reference of a device data message */
    IndexedItem peer;

    /** The connection the message came on */
    PrimaryConnection connection;
    private int messageId;
    private int transactionId;

    private static final ToneType[] TONES = { ToneType.STOP, ToneType.INSIDE_DIALTONE_TONE, ToneType.OUTSIDE_DIALTONE_TONE,
        ToneType.BUSY_TONE, ToneType.ALERTING_TONE, ToneType.REORDER_TONE, ToneType.RECORDING_TONE,
        ToneType.MONITORING_TONE, ToneType.CALL_WAITING_TONE, ToneType.CALL_WAITING2_TONE, ToneType.CALL_WAITING3_TONE,
        ToneType.CALL_WAITING4_TONE, ToneType.BUSY_VERIFICATION_TONE, ToneType.STUTTER_TONE,
        ToneType.MESSAGE_WAITING_TONE, ToneType.HOLD_TONE, ToneType.CONFIRMATION_TONE, ToneType.PERMANENT_TONE,
        ToneType.REMINDER_TONE, ToneType.ZIP_ZIP_TONE, ToneType.ZIP_TONE, ToneType.BEEP_BONK_TONE,
        ToneType.SECURE_WARNING_TONE, ToneType.NONSECURE_WARNING_TONE };

    /**
     * @return a new message of the class that handles the message id, or null for an id the
     *         phone does not handle
     */
    static BaseMessage create(int messageId)
    {
        switch (messageId)
        {
            case 0x0081: return new RegisterAckMessage();
            case 0x0082: return new StartToneMessage2();
            case 0x0083: return new StartToneTypedMessage();
            case 0x0085: return new FeatureModeMessage();
            case 0x0086: return new FeatureStateMessage();
            case 0x0088: return new SetFlagMessage();
            case 0x008A: return new OpenIngressMessage();
            case 0x008B: return new CloseIngressMessage();
            case 0x008F: return new StatusReportMessage();
            case 0x0090: return new CallInfoMessage2();
            case 0x0091: return new NamedEntryMessage();
            case 0x0092: return new LineInfoMessage();
            case 0x0094: return new TimedParamMessage();
            case 0x0097: return new ButtonTemplateMessage();
            case 0x009A: return new EmptyMessage();
            case 0x009B: return new CapabilityReportMessage();
            case 0x009D: return new StringMessage();
            case 0x009E: return new ServerNameMessage();
            case 0x009F: return new IntMessage();
            case 0x0100: return new NotifyMessage();
            case 0x0101: return new OpenEgressMessage();
            case 0x0102: return new OpenMulticastIngressMessage();
            case 0x0103: return new CloseEgressMessage();
            case 0x0104: return new CloseIngressAltMessage();
            case 0x0105: return new OpenEgressChannelMessage();
            case 0x0106: return new CloseEgressChannelMessage();
            case 0x0107: return new QualityStatReportMessage();
            case 0x0108: return new CallAgentStateListMessage();
            case 0x0109: return new ResourceListMessage();
            case 0x0110: return new SetMediaChannelsMessage();
            case 0x0111: return new StreamStartMessage();
            case 0x0112: return new NamedEventMessage();
            case 0x0113: return new NoOpReadMessage();
            case 0x0114: return new NamedResultMessage();
            case 0x0115: return new ReleaseMessage();
            case 0x0118: return new IntRequestMessage();
            case 0x011A: return new NotifyMessage();
            case 0x011B: return new IntMessage();
            case 0x011D: return new StringNotifyMessage();
            case 0x011E: return new RegisterMessage();
            case 0x011F: return new ExtendedEventMessage();
            case 0x0120: return new ParamSettingMessage();
            case 0x0121: return new VolumeSettingMessage();
            case 0x0128: return new DtmfToneMessage();
            case 0x012F: return new UriMessage();
            case 0x0130: return new CallInfoMessage();
            case 0x0131: return new OpenMultiMediaEgressMessage();
            case 0x0132: return new OpenMultiMediaMessage();
            case 0x0133: return new CloseMultiMediaMessage();
            case 0x0134: return new MiscCommandMessage();
            case 0x0135: return new FlowControlCommandMessage();
            case 0x0136: return new CloseMultiMediaEgressMessage();
            case 0x013F: return new RegisterKeepAliveMessage();
            case 0x0141: return new NamedResultAltMessage();
            case 0x0143: return new NamedEventAltMessage();
            case 0x0144: return new ParamSettingAltMessage();
            case 0x0146: return new LampStateMessage();
            case 0x0147: return new LineInfoExtMessage();
            case 0x0148: return new HttpUriMessage();
            case 0x0149: return new NamedEntryAltMessage();
            case 0x014A: return new StatusReportAltMessage();
            case 0x0152: return new QuadParamMessage();
            case 0x0153: return new StatusTextMessage();
            default: return null;
        }
    }

    /**
     * Ties the message to the connection it came on and to its header.
     */
    final void setHeader(PrimaryConnection connection, int messageId, int transactionId)
    {
        this.connection = connection;
        this.messageId = messageId;
        this.transactionId = transactionId;
    }

    /** Reads the message's fields. */
    abstract void readFields(DataReader reader) throws IOException;

    /** Acts on the message. */
    abstract void execute();

    final int getMessageId()
    {
        return messageId;
    }

    /** @return the reserved word of the header, which the call manager uses as transaction id */
    final int getTransactionId()
    {
        return transactionId;
    }

    /** @return the id of the connection's state machine */
    final int getInstanceId()
    {
        return connection.instanceId;
    }

    final SccpCallbacks getListener()
    {
        return connection;
    }

    final CcListener getCcListener()
    {
        return connection.api.notifications;
    }

    final PrimaryConnection getPrimaryConnection()
    {
        return connection;
    }

    final ConnectionHandler getConnectionHandler()
    {
        return connection;
    }

    final SccpEventSink getEventSink()
    {
        return connection;
    }

    final CcApi getApi()
    {
        return connection.api;
    }

    final MediaHandler getMediaHandler()
    {
        return connection.api.media;
    }

    final CallController getCallAgent()
    {
        return CallController.instance();
    }

    final CallController getCallManager()
    {
        return CallController.instance();
    }

    final CallController getModeController()
    {
        return CallController.instance();
    }

    final CallController getFeatureHandler()
    {
        return CallController.instance();
    }

    final CallController getKeyEventHandler()
    {
        return CallController.instance();
    }

    /** @return the push service that runs the XML objects the call manager sends */
    final PushListener getTaskQueue()
    {
        return (PushListener) SystemManager.getModuleForClass(PushListener.class).getInterface(PushListener.class);
    }

    final String getDeviceName()
    {
        return connection.api.getDeviceName();
    }

    /** Drops the connection and connects again (a changed protocol version takes effect). */
    final void restartConnection()
    {
        connection.restart();
    }

    /** @return the device security mode: 1 non-secure, 2 authenticated, 3 encrypted */
    final int getState()
    {
        return Property.propertyExists("device.settings.security.securityMode2")
            ? ((SecurityModeProperty) Property.getProperty("device.settings.security.securityMode2")).getMode() : 1;
    }

    /**
     * Reads an IP address: 4 bytes in network order, or from protocol version 17 an address type
     * (0 IPv4, 1 IPv6) and 16 bytes. An IPv6 address is kept in the handle's data.
     */
    final StreamHandle readAddress(DataReader reader) throws IOException
    {
        if (reader.getVersion() < 17)
        {
            return new StreamHandle(ipv4(reader.readBytes(4)));
        }
        int type = reader.readInt();
        byte[] b = reader.readBytes(16);
        return type == 0 ? new StreamHandle(ipv4(b)) : new StreamHandle(0, b);
    }

    private static int ipv4(byte[] b)
    {
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
    }

    /** @return the tone of a tone code of the call manager; STOP for an unknown code */
    final ToneType toToneType(int code)
    {
        for (int i = 0; i < TONES.length; i++)
        {
            if (TONES[i].getCode() == code)
            {
                return TONES[i];
            }
        }
        return ToneType.STOP;
    }
}
