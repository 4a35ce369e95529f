package cip.localization;

import cip.logger.LogLevel;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The phrases of a locale, by number. The file is a "phrases" document of
 * &lt;phrase i="number" t="text"/&gt; elements (UTF-8).
 */
public abstract class DictionaryProperty extends LocaleItemProperty {
    /** Phrase text by Integer number. */
    private final Hashtable phrases = new Hashtable();

    /**
     * @return the phrase of that number, or null if the dictionary has none.
     */
    public final String getString(final Integer id) {
        return (String) phrases.get(id);
    }

    /**
     * Reads the phrases of the file; they replace the previous ones only if the file parses.
     * @return true if the file is missing or does not parse
     */
    @Override
    boolean processFile(final String path) {
        final XmlParser parser = XmlParserFactory.createParser(
            new XmlObjectBinding("phrases", NewXmlPhrasesObject.class));
        XmlDocument document = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(cip.io.PathResolver.resolve(path));
            document = parser.parse(in, true);
            parser.finish();
        }
        catch (FileNotFoundException e) {
            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(getClass().getName(), "?", "Dictionary not found: " + path);
            }
        }
        catch (XmlParseException e) {
            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(getClass().getName(), "?", "Error parsing dictionary " + path);
            }
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
            }
        }
        if (!(document instanceof NewXmlPhrasesObject)) {
            return true;
        }
        phrases.clear();
        for (Iterator it = ((NewXmlPhrasesObject) document).getPhraseIter(); it.hasNext();) {
            final NewXmlPhraseElement phrase = (NewXmlPhraseElement) it.next();
            phrases.put(new Integer(phrase.getIndex()), phrase.getText());
        }
        setPropertyChanged();
        return false;
    }
}
