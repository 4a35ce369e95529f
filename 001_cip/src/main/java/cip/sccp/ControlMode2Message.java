/*
 * Has no payload. execute applies mode 2 to the instance id, and applyCode applies it to a
 * caller-given code.
 */
package cip.sccp;

class ControlMode2Message extends BaseMessage {

    @Override
    void readFields(DataReader reader) {
    }

    @Override
    void execute() {
        getModeController().applyMode(getInstanceId(), 2);
    }

    void applyCode(int code) {
        getModeController().applyMode(code, 2);
    }

}
