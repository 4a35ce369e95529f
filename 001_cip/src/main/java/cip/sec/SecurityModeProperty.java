/*
 * Integer property for the security mode that also applies each new mode to the native library.
 * setMode stores 1 for an input of 0 and the input otherwise, then converts the input to the
 * native scale and sends it through the CertificateService in system state 3, or straight to
 * NativeSecurity in any other state. readAttributes goes through setMode, so loading a stored
 * value also applies it.
 */
package cip.sec;

import cip.localization.Phrases;
import cip.props.IntegerProperty;
import cip.system.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Integer property holding the security mode and applying it to the native security library.
 */

public class SecurityModeProperty extends IntegerProperty {

    /**
     * Defines a SECURITY_MODE property object.
     */
    public SecurityModeProperty() {
        setValue(1);
    }

    /**
     * Example: with a stored 1, both 0 and 1 match; with a stored 2, only 2 matches.
     */
    public boolean matchesMode(int mode) {
        boolean result = false;
        if (mode == this.getValue()) {
            result = true;
        } else if ((mode == 0) && (this.getValue() == 1)) {
            // Mode 0 is stored as mode 1, so it matches that value too.
            result = true;
        }

        return result;
    }

    private int toNativeMode(int mode) {
        // Maps 2 to 1 and 3 to 2; every other value, including 0 and 1, maps to 0.
        switch (mode) {
            case 2:
                mode = 1;
                break;
            case 3:
                mode = 2;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }
    /**
     * Sets the security mode for this property and applies it.  When the system is in state 3
     * the change goes through the security service, otherwise directly to the native library.
     *
     * @param mode The security mode to set.
     */
    public void setMode(int mode)
    {
        // Mode 0 is stored as mode 1.
        if (mode == 0) {
            setValue(1);
        } else {
            setValue(mode);
        }
        // Apply the change.
        if (SystemManager.getSystemState() == 3) {
            ((CertificateService)SystemManager.getModuleForClass(CertificateService.class).getInterface(CertificateService.class)).setSecureMode(this.toNativeMode(mode));
        } else {
            // Both paths send toNativeMode of the raw input, so inputs 0 and 1 both send native
            // mode 0.
            NativeSecurity.setSecureMode(this.toNativeMode(mode));
        }
    }

    /**
     * Retrieves a String representation of this property for display purposes.
     * @return A string description of this property.
     */
    public String toString() {
        String displayValue = "";

        // Stored values outside 1 to 3 display as an empty string.
        switch (this.getValue()) {
            case 1:
                displayValue = Phrases.getPhrase(730); break;
            case 2:
                displayValue = Phrases.getPhrase(731); break;
            case 3:
                displayValue = Phrases.getPhrase(732); break;
        }

        return displayValue;
    }

    /**
     * Reads property attributes from a data stream.
     *
     * @param in The data stream.
     * @throws IOException if an IO run-time exception occurs.
     * @see Property#readAttributes DataInput
     */
    public void readAttributes(DataInput in) throws IOException {
        // Reading calls setMode, so it changes the native security mode as a side effect.
        setMode(in.readInt());
    }

    /**
     * Write property attributes to a data stream.
     * @param out The data stream.
     * @throws IOException if an IO run-time exception occurs.
     * @see Property#writeAttributes DataOutput
     */
    public void writeAttributes(DataOutput out) throws IOException {
        // Writes the stored value, so a mode set as 0 is written and read back as 1.
        out.writeInt(this.getValue());
    }

    public int getMode(){
        return getValue();
    }

    public int getClassVersion() {
        return 3;
    }
}
