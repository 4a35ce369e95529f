/*
 * Has no payload. execute applies mode 3 to the instance id, and applyCode applies it to a
 * caller-given code.
 */
package cip.sccp;

class ControlMode3Message extends BaseMessage {

    @Override
    void readFields(DataReader reader) {
    }

    @Override
    void execute() {
        getModeController().applyMode(getInstanceId(), 3);
    }

    void applyCode(int code) {
        getModeController().applyMode(code, 3);
    }

}
