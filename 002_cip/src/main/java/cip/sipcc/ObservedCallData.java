/*
 * Holds a snapshot of one observed call: three ints for state, line and direction, eleven byte
 * arrays and three further ints, all tied to a fixed ObservedCall. The constructor fills each
 * field through setFields. setFields can be called again to overwrite every value in place while
 * the call reference stays the same.
 */
package cip.sipcc;

class ObservedCallData {
    int state;
    int line;
    int direction;
    byte[] byteBlock1;
    byte[] byteBlock2;
    byte[] byteBlock3;
    byte[] byteBlock4;
    byte[] byteBlock5;
    byte[] byteBlock6;
    byte[] byteBlock7;
    byte[] byteBlock8;
    byte[] byteBlock9;
    byte[] byteBlock10;
    byte[] byteBlock11;
    int extraIntA;
    int extraIntB;
    int extraIntC;
    /**
     * Final, so it is the one field setFields cannot change; the owning call stays fixed for the
     * object's life.
     */
    final ObservedCall call;

    public ObservedCallData(ObservedCall call2, int state, int line, int direction, byte[] byteBlock1, byte[] byteBlock2, byte[] byteBlock3, byte[] byteBlock4, byte[] byteBlock5, byte[] byteBlock6, byte[] byteBlock7, byte[] byteBlock8, byte[] byteBlock9, byte[] byteBlock10, byte[] byteBlock11, int extraIntA, int extraIntB, int extraIntC) {
        call = call2;
        setFields(state, line, direction, byteBlock1, byteBlock2, byteBlock3, byteBlock4, byteBlock5, byteBlock6, byteBlock7, byteBlock8, byteBlock9, byteBlock10, byteBlock11, extraIntA, extraIntB, extraIntC);
    }


    /**
     * Final so no subclass can override it, which matters because the constructor calls it. The
     * arrays are stored by reference with no copy, so later changes the caller makes to them show
     * up here.
     */
    final void setFields(int state, int line, int direction, byte[] byteBlock1, byte[] byteBlock2, byte[] byteBlock3, byte[] byteBlock4, byte[] byteBlock5, byte[] byteBlock6, byte[] byteBlock7, byte[] byteBlock8, byte[] byteBlock9, byte[] byteBlock10, byte[] byteBlock11, int extraIntA, int extraIntB, int extraIntC) {
        this.state = state;
        this.line = line;
        this.direction = direction;

        this.extraIntA = extraIntA;
        this.extraIntB = extraIntB;
        this.extraIntC = extraIntC;

        this.byteBlock1 = byteBlock1;
        this.byteBlock2 = byteBlock2;
        this.byteBlock3 = byteBlock3;
        this.byteBlock4 = byteBlock4;
        this.byteBlock5 = byteBlock5;
        this.byteBlock6 = byteBlock6;
        this.byteBlock7 = byteBlock7;
        this.byteBlock8 = byteBlock8;
        this.byteBlock9 = byteBlock9;
        this.byteBlock10 = byteBlock10;
        this.byteBlock11 = byteBlock11;
    }
}
