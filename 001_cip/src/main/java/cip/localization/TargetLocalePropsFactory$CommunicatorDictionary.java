/*
 * Dictionary property whose overrides name the target dictionary XML file and its resource
 * directory.
 */
package cip.localization;

public class TargetLocalePropsFactory$CommunicatorDictionary extends DictionaryProperty {
    @Override
    protected String getFileName() {
        return "target-dictionary.utf8.xml";
    }
    @Override
    protected String getFileDirectory() {
        return "/resources/xml/";
    }
}
