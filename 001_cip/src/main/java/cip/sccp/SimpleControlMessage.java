/*
 * Has no payload; execute applies the default mode to this message's instance id.
 */
package cip.sccp;

class SimpleControlMessage extends BaseMessage {

    @Override
    void readFields(DataReader reader) {
    }

    @Override
    void execute() {
        getModeController().applyDefault(getInstanceId());
    }

}
