/*
 * Holds identity strings for a device module and keeps a fixed static table of them, addressed by
 * 1-based id. getModule hands out the shared table entries, so setter calls on a returned object
 * change what later callers see. resetModule swaps an entry for a fresh object, and callers
 * holding the old one keep it. An out-of-range id gets a throwaway object instead.
 */
package cip.sidecar;

import cip.logger.LogLevel;

public class ModuleInfo {

    private int moduleId;
    private String productClass;
    private String description, productName;
    private String versionId;
    private String serialNumber;

    /**
     * Entry i holds module id i + 1, so the table length fixes the range of ids getModule accepts.
     */
    private static ModuleInfo[] KNOWN_MODULES = {
        new ModuleInfo(1, "", "", "", "", ""),
        new ModuleInfo(2, "", "", "", "", "")
    };

    /**
     * Leaves moduleId at 0 and every string field null.
     */
    public ModuleInfo() {
        super();
    }

    public ModuleInfo(int p_moduleId, String p_productClass, String p_description,
                      String p_productName, String p_versionId, String p_serialNumber) {
        this.moduleId = p_moduleId;
        this.productClass = p_productClass;
        this.description = p_description;
        this.productName = p_productName;
        this.versionId = p_versionId;
        this.serialNumber = p_serialNumber;
    }

    public static ModuleInfo getModule(int moduleId) {
        // Ids are 1-based: id 2 maps to index 1, the second entry, while id 0 maps to -1 and fails
        // the check.
        int index = moduleId - 1;
        if (index >= 0 && index < KNOWN_MODULES.length) {
            return KNOWN_MODULES[index];
        } else {
            if (SideCarLog.isLevelEnabled(LogLevel.ERROR))
                SideCarLog.debugLogger.error(ModuleInfo.class.getName(), "?",
                                             "Invalied moduleId " + moduleId);
            // The fallback has id 0 and is not stored, so edits to it reach no table entry.
            return new ModuleInfo(0, "", "", "", "", "");
        }
    }

    public static void resetModule(int moduleId) {
        // Expects moduleId within 1 to the table length; any other id makes the array store throw
        // ArrayIndexOutOfBoundsException.
        KNOWN_MODULES[moduleId - 1] = new ModuleInfo(moduleId, "", "", "", "", "");;
    }

    public String getDescription() {
        return description;
    }

    public String getProductClass() {
        return productClass;
    }

    public String getProductName() {
        return productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setDescription(String p_description) {
        this.description = p_description;
    }

    public void setProductClass(String p_productClass) {
        this.productClass = p_productClass;
    }

    public void setProductName(String p_productName) {
        this.productName = p_productName;
    }

    public void setSerialNumber(String p_serialNumber) {
        this.serialNumber = p_serialNumber;
    }

    public void setVersionId(String p_versionId) {
        this.versionId = p_versionId;
    }

    @Override
    public String toString() {
        // Output has the form "moduleId: 2 {productClass: ...; productName: ...; description: ...;
        // versionId: ...; serialnumber: ...}", and null fields print as "null".
        return new StringBuilder()
               .append("moduleId: ").append(moduleId).append(" {")
               .append("productClass: ").append(productClass)
               .append("; productName: ").append(productName)
               .append("; description: ").append(description)
               .append("; versionId: ").append(versionId)
               .append("; serialnumber: ").append(serialNumber)
               .append("}")
               .toString();
    }
}
