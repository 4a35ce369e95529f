/*
 * Holds a skin's font definitions keyed by font index, its font references keyed by UI component
 * name, and one text alignment. processFile fills these from an XML skin file parsed through a
 * NewXmlSkinObject binding. readAttributes and writeAttributes move the same three parts through a
 * binary stream in a fixed order: definition count and entries, reference count and entries, then
 * the alignment text. Each successful load replaces both tables and marks the property changed,
 * while the public getters only read them.
 */
package cip.localization;

import cip.logger.LogLevel;
import cip.props.PropertyFormatException;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class defines the set of font definitions, font references and the
 * text alignment.
 */
public class SkinProperty extends LocaleItemProperty {
    /**
     * Maps the boxed font index (the entry's firstValue) to its LocaleEntry; Hashtable.put
     * overwrites, so a later entry with the same index replaces the earlier one.
     */
    private final Hashtable fontDefinitions = new Hashtable();
    /**
     * Maps the UI component name to its NamedCount; a component named twice keeps only its last
     * reference.
     */
    private final Hashtable fontReferences = new Hashtable();

    /**
     * Starts as LEFT_ALIAS, the same value setAlignment2 uses for any text it does not recognise.
     */
    private Alignment alignment = Alignment.LEFT_ALIAS;

    //Initialize properties
    @Override
    protected final void initialize() {
        super.initialize();
        // Both tables are emptied so a reload starts fresh; alignment is not reset here.
        fontDefinitions.clear();
        fontReferences.clear();
    }

    private void setAlignment2(String newAlignment) {
        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "setAlignment(" + newAlignment
                            + ")");
        }

        // Matching ignores case: "right" or "RIGHT" selects RIGHT, while "center" or an empty
        // string falls to LEFT_ALIAS. A null argument throws NullPointerException at this call.
        if (newAlignment.equalsIgnoreCase(Alignment.RIGHT.toString())) {
            alignment = Alignment.RIGHT;
        } else if (newAlignment.equalsIgnoreCase(Alignment.LEFT.toString())) {
            alignment = Alignment.LEFT;
        } else {
            //Any other value falls back to the default alignment.
            alignment = Alignment.LEFT_ALIAS;
        }
    }

    private void addFontDefinition2(LocaleEntry ft) {
        // Boxing the index makes it a Hashtable key, so getFontDefinition must be given an Integer
        // of the same value.
        fontDefinitions.put(new Integer(ft.firstValue), ft);

        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "addFontDefinition(" + ft.firstValue + ","
                            + ft.secondValue + "," + ft.values + ","
                            + ft.thirdValue + "," + ft.fourthValue + ")");
        }
    }

    private void addFontReference2(NamedCount fr) {
        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "addFontReference("
                            + fr.name + "," + fr.count + ")");
        }

        fontReferences.put(fr.name, fr);
    }

    /**
     * Return the current alignment
     * 
     * @return alignment.
     */
    public final Alignment getAlignment() {
        return alignment;
    }

    /**
     * Return the font reference of a UI component
     * 
     * @return font reference, or null if there is none.
     */
    public final NamedCount getFontReference(String UIComponent) {
        return (NamedCount) fontReferences.get(UIComponent);
    }

    /**
     * Hashtable.get returns null for an unknown index and throws NullPointerException for a null
     * one.
     */
    public final LocaleEntry getFontDefinition(Integer FontIndex) {
        return (LocaleEntry) fontDefinitions.get(FontIndex);
    }

    /**
     * Mirrors writeAttributes step for step; any change to the write order must be matched here or
     * later fields are read from the wrong bytes.
     */
    public void readAttributes(DataInput in) throws IOException {
        super.readAttributes(in);

        // Clearing first makes the stream replace, not merge with, whatever processFile or an
        // earlier read loaded.
        fontDefinitions.clear();
        fontReferences.clear();

        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "Read in the Skin property");
        }

        final int ftCount = in.readInt();

        for (int i = 0; i < ftCount; i++) {
            addFontDefinition2(new LocaleEntry(in));
        }

        final int frCount = in.readInt();

        for (int i = 0; i < frCount; i++) {
            addFontReference2(new NamedCount(in));
        }

        setAlignment2(in.readUTF());
        setPropertyChanged();
    }

    public void writeAttributes(DataOutput out) throws IOException {
        super.writeAttributes(out);

        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "Write out the Skin property");
        }

        // The count is the table size after duplicate indexes have collapsed, so it equals the
        // number of entries the loop writes. Enumeration order is unspecified, which is harmless
        // because reading keys entries by index.
        out.writeInt(fontDefinitions.size());

        final Enumeration ef = fontDefinitions.elements();

        while (ef.hasMoreElements()) {
            final LocaleEntry ft = (LocaleEntry) ef.nextElement();

            if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(),
                        "?", "Write:  FontItem: " + ft);
            }

            ft.write(out);
        }

        out.writeInt(fontReferences.size());

        final Enumeration er = fontReferences.elements();

        while (er.hasMoreElements()) {
            final NamedCount fr = (NamedCount) er.nextElement();

            if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(getClass().getName(),
                        "?", "Write:  FontRef: " + fr);
            }

            fr.write(out);
        }

        // setAlignment2 compares this text when it is read back, so LEFT_ALIAS returns as
        // LEFT_ALIAS only when its text matches neither RIGHT nor LEFT.
        out.writeUTF(alignment.toString());
    }

    /**
     * Parses the skin file. Returns true on error.
     */
    @Override
    boolean processFile(String path) {
        if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
            LocalizationLog.debugInterface.debug(getClass().getName(),
                    "?", "Parsing " + path + " skin");
        }

        // Build a NewXmlSkinObject binding...
        XmlParser b = XmlParserFactory.createParser(new XmlObjectBinding(
                "skin", NewXmlSkinObject.class));
        FileInputStream skinFile = null;
        XmlDocument xmlDocument = null;

        try {
            skinFile = new FileInputStream(cip.io.PathResolver.resolve(path));
            xmlDocument = b.parse(skinFile, true);
            b.finish();
            closeStream(skinFile);
        } catch (FileNotFoundException e) {
            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(getClass().getName(),
                        "?", "File not found");
            }
        } catch (XmlParseException p) {
            closeStream(skinFile);

            if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                LocalizationLog.debugInterface.warn(getClass().getName(),
                        "?", "Error parsing Skin file");
            }
        }

        // An exact class comparison, so even a subclass of NewXmlSkinObject is rejected.
        if (xmlDocument != null && xmlDocument.getClass() == NewXmlSkinObject.class) {
            NewXmlSkinObject xmlSkin = (NewXmlSkinObject) xmlDocument;

            final Iterator iterFontItems = xmlSkin.getFontItemIter();

            // Returning before the tables are cleared leaves the previously loaded definitions,
            // references and alignment in place.
            if (xmlSkin.getFontItemCount() < 1) {
                if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                    LocalizationLog.debugInterface.warn(getClass()
                            .getName(), "?",
                            "Error parsing Skin: zero fontItems");
                }

                return true;
            } else {
                // Past this point the old tables are gone; a null reference below returns true
                // with the new definitions stored and only the earlier references re-added.
                fontDefinitions.clear();
                fontReferences.clear();

                for (; iterFontItems.hasNext();) {
                    final NewXmlFontItem fi = (NewXmlFontItem) iterFontItems
                            .next();

                    addFontDefinition2(new LocaleEntry(
                        fi.getFontIndex(), fi.getSize(),
                        fi.getStyle(), fi.getTabWidth(), fi.getTabTolerance()));
                }

                final Iterator iterFontReferences = xmlSkin.getFontRefIter();

                for (; iterFontReferences.hasNext();) {
                    final NewXmlFontReference fr = (NewXmlFontReference) iterFontReferences
                            .next();

                    if (fr == null) {
                        if (LocalizationLog.isLevelEnabled(LogLevel.WARN)) {
                            LocalizationLog.debugInterface.warn(getClass()
                                    .getName(), "?",
                                    "Error parsing Skin: invalid FontReference fontIndex="
                            );
                        }

                        return true;
                    }

                    addFontReference2(new NamedCount(fr
                        .getUIComponent(), fr.getFontIndex()
                    ));
                }

                setAlignment2(xmlSkin.getAlignment());

                setPropertyChanged();

                return false;
            }
        }

        return true;
    }

    /**
     * A close failure is logged at ERROR and swallowed, so processFile still goes on to inspect
     * the parsed document.
     */
    private void closeStream(InputStream f) {
        try {
            f.close();
        } catch (IOException e) {
            if (LocalizationLog.isLevelEnabled(LogLevel.ERROR)) {
                LocalizationLog.debugInterface.error(getClass().getName(),
                        "?", "Font File Close exception!");
            }
        }
    }

    /**
     * Get the version of this class
     * 
     * @return This class version.
     */
    public int getClassVersion() {
        // Puts the base version in the upper 16 bits and 0x9f in the lower: a base of 3 gives (3
        // << 16) | 0x9f = 196767. A base of 0x8000 or more yields a negative result.
        return (super.getClassVersion() << 16) | 0x9f;
    }

    // Implementation of fromString().
    public void fromString(String string) {
        // Always throws, so this property loads only from the XML file or the binary stream.
        throw new PropertyFormatException("fromString not supported");
    }

    @Override
    protected String getFileName() {
        return "target-skin.xml";
    }

    @Override
    protected String getFileDirectory() {
        return "/resources/xml/";
    }
}
