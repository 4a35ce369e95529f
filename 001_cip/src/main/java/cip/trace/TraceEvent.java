/*
 * Builds a trace log event whose text joins the numeric event type, the device host name, a
 * localized version label with the version id, and a localized description chosen by event type.
 * The static block loads the two device properties and two shared phrases once. Each constructor
 * sets the priority and builds the text through buildMessage, storing optional code and detail
 * values. A further constructor converts a generic LogEvent, mapping its level to a priority and
 * appending its text.
 */
package cip.trace;

import cip.localization.Phrases;
import cip.logger.LogEvent;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.system.SystemManager;

/**
 * Represents a trace event whose message is built from localized phrases,
 * the host name and the version id of the device.
 */
public class TraceEvent extends LogEvent {
    private int code = 0;
    private int detail = 0;
    private static StringProperty versionId;
    private static StringProperty hostName;
    private static String versionLabel;
    private static String categoryPrefix;
    private boolean flagged;

    static {
        // If either property lookup throws, both fall back to a single-space StringProperty, so
        // buildMessage still has an object for each.
        try {
            versionId = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.versionid");
            hostName = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
        } catch (PropertyException e) {
            versionId = new StringProperty(" ");
            hostName = new StringProperty(" ");
        }

        versionLabel = Phrases.getPhrase(459);
        categoryPrefix = Phrases.getPhrase(525);
    }

    public TraceEvent(int eventType, int priority, int code, int detail) {
        super.setPriority(priority);
        // The text is built before code and detail are set; buildMessage uses neither of them.
        super.setText(this.buildMessage(eventType, (String)null));
        this.code = code;
        this.detail = detail;
    }

    public TraceEvent(int eventType, int priority) {
        // The shorter constructors default code and detail to 0.
        this(eventType, priority, 0, 0);
    }

    public TraceEvent(int eventType, String extraText, int priority, int code, int detail) {
        super.setPriority(priority);
        super.setText(this.buildMessage(eventType, extraText));
        this.code = code;
        this.detail = detail;
    }

    public TraceEvent(int eventType, String extraText, int priority) {
        this(eventType, extraText, priority, 0, 0);
    }

    private String buildMessage(int eventType, String extraText) {
        String description = "";
        // Event types not listed leave the description empty; the cases using categoryPrefix put
        // the shared prefix phrase before their own phrase.
        switch(eventType) {
        case 3:
            description = Phrases.getPhrase(427);
            break;
        case 6:
            description = Phrases.getPhrase(467);
            break;
        case 7:
            description = Phrases.getPhrase(403);
            break;
        case 8:
            description = Phrases.getPhrase(468);
            break;
        case 9:
            description = Phrases.getPhrase(469);
            break;
        case 10:
            description = categoryPrefix + Phrases.getPhrase(464);
            break;
        case 12:
            description = categoryPrefix + Phrases.getPhrase(513);
            break;
        case 14:
            description = categoryPrefix + Phrases.getPhrase(465);
            break;
        case 15:
            description = categoryPrefix + Phrases.getPhrase(516);
            break;
        case 18:
            description = categoryPrefix + Phrases.getPhrase(517);
            break;
        case 20:
            description = categoryPrefix + Phrases.getPhrase(519);
            break;
        case 22:
            description = categoryPrefix + Phrases.getPhrase(521);
            break;
        case 23:
            description = categoryPrefix + Phrases.getPhrase(522);
            break;
        case 24:
            description = categoryPrefix + Phrases.getPhrase(523);
            break;
        case 25:
            description = categoryPrefix + Phrases.getPhrase(463);
            break;
        case 31:
            description = Phrases.getPhrase(710);
            break;
        case 33:
            description = Phrases.getPhrase(413);
            break;
        case 34:
            description = Phrases.getPhrase(755);
            break;
        case 38:
            description = categoryPrefix + Phrases.getPhrase(980);
            break;
        case 39:
            description = categoryPrefix + Phrases.getPhrase(455);
            break;
        case 40:
            description = categoryPrefix + Phrases.getPhrase(1112);
            break;
        case 41:
            description = categoryPrefix + Phrases.getPhrase(402);
            break;
        default:
            break;
        }

        // Extra text follows a colon even when the description is empty, for example giving ":
        // detail".
        if(extraText != null) {
            description = description + ": " + extraText;
        }

        // Example: type 3 with no extra text gives "3: ", then the formatted host name, the
        // version label, a space, the version id, a space and the phrase for type 3.
        StringBuffer buffer = new StringBuffer();
        buffer.append(eventType);
        buffer.append(": ");
        buffer.append(Phrases.BUSY_TIMER_BOX_173857.format(hostName.toString()));
        buffer.append(versionLabel + " ");
        // versionId is appended as an object, so its toString result is used.
        buffer.append(versionId);
        buffer.append(" " + description);
        return buffer.toString();
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public int getCode() {
        return this.code;
    }

    public int getDetail() {
        return this.detail;
    }

    public TraceEvent(LogEvent logEvent) {
        // getFieldWidth returns 32 for every category and buildMessage has no case for 32, so a
        // converted event's description is only ": " followed by the source text.
        int eventType = this.getFieldWidth(logEvent.getCategory());
        super.setPriority(this.mapSourceCode(logEvent.getLevel()));
        super.setText(this.buildMessage(eventType, logEvent.getText()));
        this.code = 0;
        this.detail = 0;
    }

    /**
     * Levels 0 to 7 map to fixed priorities, for example level 3 gives 7 and level 5 gives 8;
     * level 4 and any value outside 0 to 7 give 4.
     */
    private int mapSourceCode(int level) {
        byte result;
        switch(level) {
        case 0:
            result = 0;
            break;
        case 1:
            result = 1;
            break;
        case 2:
            result = 0;
            break;
        case 3:
            result = 7;
            break;
        case 4:
        default:
            result = 4;
            break;
        case 5:
            result = 8;
            break;
        case 6:
            result = 2;
            break;
        case 7:
            result = 20;
        }

        return result;
    }

    private int getFieldWidth(int category) {
        byte result;
        switch(category) {
        case 0:
        default:
            result = 32;
        }

        return result;
    }
}
