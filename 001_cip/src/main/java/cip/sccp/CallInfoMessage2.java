/*
 * Reads three pairs of show flag and 24-character label, one pair per forward type, and passes
 * them to onLineLabels. The first pair is forward-all, the second busy and the third no-answer.
 * The leading flag and the line instance go first.
 */
package cip.sccp;

import java.io.IOException;

final class CallInfoMessage2 extends BaseMessage {
    private boolean unusedFlag;
    private int instance;
    private boolean showA;
    private String labelA;
    private boolean showB;
    private String labelB;

    private boolean showC;

    private String labelC;

    @Override
    void readFields(DataReader reader) throws IOException {
        unusedFlag = reader.readBoolean();
        instance = reader.readInt();

        showA = reader.readBoolean();
        labelA = reader.readString(24);
        // From protocol version 0x13, each label is followed by one extra byte that is skipped.
        // Without the skip, the next flag would be read from the wrong position.
        if (reader.getVersion() >= 0x13) {
            reader.skip(1);
        }
        showB = reader.readBoolean();
        labelB = reader.readString(24);
        if (reader.getVersion() >= 0x13) {
            reader.skip(1);
        }
        showC = reader.readBoolean();
        labelC = reader.readString(24);
        if (reader.getVersion() >= 0x13) {
            reader.skip(1);
        }
    }

    @Override
    void execute() {
        if (getCcListener() != null)
            getCcListener().onLineLabels(unusedFlag, instance, showA, labelA, showB, labelB, showC, labelC);
    }
}
