/*
 * Has no payload. execute applies mode 1 to the instance id, and applyCode applies it to a
 * caller-given code.
 */
package cip.sccp;

class ControlMode1Message extends BaseMessage {

    @Override
    void readFields(DataReader reader) {
    }

    @Override
    void execute() {
        getModeController().applyMode(getInstanceId(), 1);
    }

    void applyCode(int code) {
        getModeController().applyMode(code, 1);
    }

}
