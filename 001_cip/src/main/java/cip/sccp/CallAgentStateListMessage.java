/*
 * Decodes a batch of per-entry call agent states and hands the whole batch to the listener.
 * readFields reads a group id, an entry count and flags, then that many entries, each a string
 * read at width 16 followed by one packed int. execute later passes the group id, the flags and
 * the decoded array to the listener's onEvents, and does nothing when no listener is set. execute
 * only sees what readFields stored, so readFields must run first.
 */
package cip.sccp;

import cip.app.AppEvent;
import cip.callagent.CallAgentState;

import java.io.IOException;

final class CallAgentStateListMessage extends BaseMessage {

    private int groupId;
    private int entryCount;
    private int flags;
    /**
     * One entry per wire record, in wire order. Each entry is a copy of a shared state, with the
     * raw packed int as its data and the entry's string as its label.
     */
    private AppEvent[] states;

    @Override
    void readFields(DataReader reader) throws IOException {
        groupId = reader.readInt();
        entryCount = reader.readInt();
        flags = reader.readInt();
        // The array is sized from the wire count before any entry is read.
        states = new AppEvent[entryCount];
        for (int i = 0; i < entryCount; i++) {
            String id = reader.readString(16);
            int agentStateInfo = reader.readInt();
            // Bits 16 to 23 of the packed int. For 0x00030005 the event type is 3 and the low half
            // is 5, so the switch below picks CODE_5 and the event type goes unused.
            int eventType = (agentStateInfo >> 16) & 0x00ff;
            CallAgentState event = null;
            // the low 16 bits select a known state, otherwise the event type decides
            switch (agentStateInfo & 0x0000ffff) {
                case 1:
                    event = CallAgentState.CODE_1;
                    break;
                case 2:
                    event = CallAgentState.CODE_2;
                    break;
                case 3:
                    event = CallAgentState.CODE_3;
                    break;
                case 4:
                    event = CallAgentState.CODE_4;
                    break;
                case 5:
                    event = CallAgentState.CODE_5;
                    break;
                case 6:
                    event = CallAgentState.CODE_6;
                    break;
                case 7:
                    event = CallAgentState.CODE_7;
                    break;
                case 8:
                    event = CallAgentState.CODE_8;
                    break;
                case 9:
                    event = CallAgentState.CODE_9;
                    break;
                case 10:
                    event = CallAgentState.CODE_10;
                    break;
                case 11:
                    event = CallAgentState.CODE_11;
                    break;
                case 12:
                    event = CallAgentState.CODE_12;
                    break;
                case 13:
                    event = CallAgentState.CODE_13;
                    break;
                case 14:
                    event = CallAgentState.CODE_14;
                    break;
                case 15:
                    event = CallAgentState.CODE_15;
                    break;
                case 16:
                    event = CallAgentState.CODE_16;
                    break;
                case 17:
                    event = CallAgentState.CODE_17;
                    break;
                case 18:
                    event = CallAgentState.CODE_18;
                    break;
                case 19:
                    event = CallAgentState.CODE_19;
                    break;
                case 20:
                    event = CallAgentState.CODE_20;
                    break;
                case 21:
                    event = CallAgentState.CODE_21;
                    break;
                default:
                    // Low halves outside 1 to 21 fall back to the event type. For example,
                    // 0x00070000 has a low half of 0 and looks up forEventType(7).
                    event = CallAgentState.forEventType(eventType);
                    break;
            }
            // each entry is a copy, so entries of the same state keep their own data and label
            AppEvent entry = event.copy();
            entry.setData(new Integer(agentStateInfo));
            entry.setLabel(id);
            states[i] = entry;
        }
    }

    @Override
    void execute() {
        if (getListener() != null) {
            getListener().onEvents(groupId, flags, states);
        }
    }

}
