/*
 * Has no payload. execute applies mode 4 to the instance id, and applyCode applies it to a
 * caller-given code.
 */
package cip.sccp;

class ControlMode4Message extends BaseMessage {

    @Override
    void readFields(DataReader reader) {
    }

    @Override
    void execute() {
        getModeController().applyMode(getInstanceId(), 4);
    }

    void applyCode(int code) {
        getModeController().applyMode(code, 4);
    }

}
