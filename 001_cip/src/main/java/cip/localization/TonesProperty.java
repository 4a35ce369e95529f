/*
 * Holds the tone definitions for a locale as static Tone objects, shared by every instance and
 * looked up by name through toneTypesByName. A static block gives five of them built-in values
 * when the class loads. processFile parses a tones XML file, collects each element's descriptor,
 * coefficients, cadence parts and repeat data into an XmlTonesObject keyed by type, then copies
 * every resulting entry into the matching Tone. readAttributes and writeAttributes move the same
 * Tones through a binary stream as name and data records, ended by an empty name.
 */
package cip.localization;

import cip.logger.LogLevel;
import cip.xml.XmlDocument;
import cip.xml.XmlObjectBinding;
import cip.xml.XmlParseException;
import cip.xml.XmlParser;
import cip.xml.XmlParserFactory;
import cip.xml.XmlToneEntry;
import cip.xml.XmlTonesObject;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public final class TonesProperty extends LocaleItemProperty {
    /**
     * Master hash table of tone types for a locale.
     */
    final static Hashtable toneTypesByName = new Hashtable(20);

    /**
     * Of these, only the recording, amwi, monitoring, secure warning and unsecure warning tones
     * get values in the static block; the others keep their constructed state until a file or
     * stream fills them.
     */
    public static final Tone ringingTone = new Tone("ringing");
    public static final Tone reorderTone = new Tone("reorder");
    public static final Tone busyTone = new Tone("busy");
    public static final Tone odialTone = new Tone("odial");
    public static final Tone idialTone = new Tone("idial");
    public static final Tone recordingTone = new Tone("recording");
    public static final Tone amwiTone = new Tone("amwi");
    public static final Tone monitoringTone = new Tone("monitoring");
    public static final Tone secureWarningTone =
        new Tone("securewarning");
    public static final Tone unsecureWarningTone =
        new Tone("unsecurewarning");

    /**
     * Coefficient and repeat arrays have four slots, while method and time arrays have eight, the
     * same eight method/time pairs processFile builds; unused slots hold "" and 0.
     */
    public static final short[] recordingCoefficients1 = new short[] {
        (short)-5346, 0, 0, 0
    };
    public static final short[] recordingCoefficients2 = new short[] {
        14876, 0, 0, 0
    };
    public static final String[] recordingMethods = new String[] {
        "on", "off", "", "", "", "", "", ""
    };
    public static final short [] recordingTimes = new short[] {
        425, 15000, 0, 0, 0, 0, 0, 0
    };
    /**
     * Shared by the recording and monitoring tones.
     */
    public static final short[] defaultRepeatCounts = new short[] {
        0, 0, 0, 0
    };

    public static final short[] amwiCoefficients1 = new short[] {
        (short)-814, (short)-1016, (short)-814, (short)-1016
    };
    public static final short[] amwiCoefficients2 = new short[] {
        31538, 30831, 31538, 30831
    };
    public static final String[] amwiMethods = new String[] {
        "on", "off", "on", "", "", "", "", ""
    };
    public static final short[] amwiTimes = new short[] {
        1250, 250, -1, 0, 0, 0, 0, 0
    };
    public static final short[] amwiRepeatCounts = new short[] {
        3, -1, 0, 0
    };

    public static final short[] monitoringCoefficients1 = new short[] {
        (short)-2032, 0, 0, 0
    };
    public static final short[] monitoringCoefficients2 = new short[] {
        30831, 0, 0, 0
    };
    public static final String[] monitoringMethods = new String[] {
        "on", "off", "on", "off", "", "", "", ""
    };
    public static final short[] monitoringTimes = new short[] {
        1500, 8000, 500, 8000, 0, 0, 0, 0
    };

    public static final short[] secureWarningCoefficients1 = new short[] {
        (short)-1966, (short)-840, 0, 0
    };
    public static final short[] secureWarningCoefficients2 = new short[] {
        30959, 31863, 0, 0
    };
    public static final String[] secureWarningMethods = new String[] {
        "on", "off", "on", "off", "", "", "", ""
    };
    public static final short[] secureWarningTimes = new short[] {
        333, 0, 333, 0, 0, 0, 0, 0
    };
    public static final short[] secureWarningRepeatCounts = new short[] {
        0, -1, 0, 0
    };

    public static final short[] unsecureWarningCoefficients1 = new short[] {
        (short)-1966, (short)-840, 0, 0
    };
    public static final short[] unsecureWarningCoefficients2 = new short[] {
        30959, 31863, 0, 0
    };
    public static final String[] unsecureWarningMethods = new String[] {
        "on", "off", "on", "off", "", "", "", ""
    };
    public static final short[] unsecureWarningTimes = new short[] {
        80, 0, 80, 0, 0, 0, 0, 0
    };
    public static final short[] unsecureWarningRepeatCounts = new short[] {
        0, -1, 0, 0
    };

    static {
        // Runs once at class load, before any instance's processFile or readAttributes can
        // overwrite these values with loaded ones.
        recordingTone.setAll(
           recordingCoefficients1, recordingCoefficients2, recordingMethods,
           recordingTimes, 0xFFFF, (short)1, defaultRepeatCounts
        );

        amwiTone.setAll(
            amwiCoefficients1, amwiCoefficients2, amwiMethods, amwiTimes,
            0xFFFF, (short)34, amwiRepeatCounts);

        monitoringTone.setAll(
            monitoringCoefficients1, monitoringCoefficients2, monitoringMethods,
            monitoringTimes, 0xFFFF, (short)17, defaultRepeatCounts
        );

        secureWarningTone.setAll(
            secureWarningCoefficients1, secureWarningCoefficients2,
            secureWarningMethods, secureWarningTimes, 2,
            (short)17, secureWarningRepeatCounts
        );

        unsecureWarningTone.setAll(
            unsecureWarningCoefficients1,
            unsecureWarningCoefficients2, unsecureWarningMethods,
            unsecureWarningTimes, 5, (short)17,
            unsecureWarningRepeatCounts
        );
    }

    /**
     * An unknown type makes getToneType throw; the exception is logged at ERROR, the entry is
     * skipped and the property is not marked changed for it.
     */
    void applyElement(XmlToneEntry xte) {
        try {
            Tone t = getToneType(
                xte.getType()
            );
            t.copyFrom(xte);
            setPropertyChanged();
        } catch (IllegalArgumentException iae) {
            if (LocalizationLog.isLevelEnabled(LogLevel.ERROR)) {
                LocalizationLog.debugInterface.logException(iae);
            }
        }
    }

    /**
     * Hashtable.containsKey throws NullPointerException for a null name, and that exception is not
     * caught here or in applyElement.
     */
    private Tone getToneType(final String name)
        throws IllegalArgumentException {
        if (!toneTypesByName.containsKey(name)) {
            throw new IllegalArgumentException();
        }
        return (Tone)toneTypesByName.get(name);
    }

    /**
     * Each accessor returns one Tone field as it is: frequencies here, then durations, amplitudes,
     * names, offsets, flags and length. The arrays are returned by reference, so a caller writing
     * into them changes the shared Tone.
     */
    public short[] getYnValues(final Tone toneType) {
        return toneType.frequencies;
    }

    public short[] getCoefficientValues(final Tone toneType) {
        return toneType.durations;
    }

    public short[] getCadenceTimes(final Tone toneType) {
        return toneType.amplitudes;
    }

    private String[] getCadenceMethods(final Tone toneType) {
        return toneType.names;
    }

    public short[] getCadenceRepeatCounts(final Tone toneType) {
        return toneType.offsets;
    }

    public short getDescriptor(final Tone toneType) {
        return toneType.flags;
    }

    public int getRepeatCount(final Tone toneType) {
        return toneType.length;
    }

    @Override
    protected String getFileName() {
        return "g3-tones.xml";
    }

    @Override
    protected String getFileDirectory() {
        return "/resources/xml/";
    }

    /**
     * processFile is used to parse the XML file passed in.
     * Returns true if error
     */
    @Override
    boolean processFile(final String fileName) {
        if (LocalizationLog.isLevelEnabled(LogLevel.TRACE)) {
            LocalizationLog.debugInterface.trace(
                getClass().getName(), "?",
                "processFile--(file:" + fileName + ")\n"
            );
        }

        InputStream realInput = null;
        XmlDocument root = null;

        try {
            XmlParser binding = XmlParserFactory
                .createParser(new XmlObjectBinding(
                    "tones", NewXmlTonesObject.class
                ));
            realInput = new FileInputStream(cip.io.PathResolver.resolve(fileName));
            root = binding.parse(realInput, true);

            //Tell the binding to finish any processing on the file.
            binding.finish();
            closeStream(realInput);
        } catch (FileNotFoundException fori) {
            // The exception is logged at any level; the debug message is extra, and root stays
            // null, so the method returns true.
            LocalizationLog.debugInterface.logException(fori);

            if (LocalizationLog.isLevelEnabled(LogLevel.DEBUG)) {
                LocalizationLog.debugInterface.debug(
                    getClass().getName(), "?",
                    "Could not find " + fileName + "tones"
                );
            }
        } catch (XmlParseException p) {
            // realInput is open here because parsing starts only after the stream has been
            // created.
            closeStream(realInput);
        }

        if (root != null && root.getClass() == NewXmlTonesObject.class) {
            final NewXmlTonesObject xto = (NewXmlTonesObject)root;
            final Iterator toneList = xto.getTonesObjIter();

            final XmlTonesObject txo = new XmlTonesObject();

            while (toneList.hasNext()) {
                final NewXmlToneElement xte = (NewXmlToneElement)toneList.next();

                // The short casts wrap values above 32767: for example 40000 becomes 40000 - 65536
                // = -25536, and a part time of 65535 becomes -1.
                txo.setDescriptor(xte.getType(), (short)xte.getDesc());

                txo.setCoefficients(
                    xte.getType(), (short)xte.getC1(), (short)xte.getC2(),
                    (short)xte.getC3(), (short)xte.getC4()
                );

                txo.setYN_2(
                    xte.getType(), (short)xte.getI1(), (short)xte.getI2(),
                    (short)xte.getI3(), (short)xte.getI4()
                );

                // Java already zero-fills i, but s needs the explicit empty strings so that unused
                // cadence slots are "" rather than null.
                final String[] s = new String[8];
                final short[] i = new short[8];

                for (int x = 0; x < s.length; x++) {
                    s[x] = "";
                    i[x] = 0;
                }

                final Iterator partsList = xte.getPartsIter();
                int index = 0;

                // At most eight parts are taken and any further parts are ignored; index advances
                // only after both arrays are written.
                while (partsList.hasNext() && index < 8) {
                    final XmlPartsElement partsElem = (XmlPartsElement)partsList
                            .next();
                    s[index] = partsElem.getMethod();
                    i[index++] = (short)partsElem.getTime();
                }

                txo.setCadenceMethods(
                    xte.getType(), s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]
                );

                txo.setCadenceTimes(
                    xte.getType(), i[0], i[1], i[2], i[3], i[4], i[5], i[6], i[7]
                );

                // The repeat element is optional; without it, neither repeat setter is called for
                // this type on txo.
                final XmlRepeatElement repeat = xte.getRepeat();

                if (repeat != null) {
                    txo.setCadenceRepeatCounts(
                        xte.getType(), (short)repeat.getPC1(),
                        (short)repeat.getPC2(), (short)repeat.getPC3(),
                        (short)repeat.getPC4()
                    );
                    txo.setRepeatCount(
                        xte.getType(), repeat.getRepeatCount()
                    );
                }
            }

            // Only the second pass touches the Tone objects; applyElement drops entries whose type
            // is not in toneTypesByName.
            final Enumeration i = txo.get();

            while (i.hasMoreElements()) {
                final XmlToneEntry xte = (XmlToneEntry)i.nextElement();
                applyElement(xte);
            }

            setPropertyChanged();

            return false;
        } else {
            return true;
        }
    }

    private void closeStream(InputStream f) {
        try {
            f.close();
        } catch (IOException e) {
            if (LocalizationLog.isLevelEnabled(LogLevel.ERROR)) {
               LocalizationLog.debugInterface.error(
                   getClass().getName(), "?",
                   "Font File Close exception!"
               );
            }
        }
    }

    /**
     * Reads name and data records until the empty-string sentinel. An unknown name throws
     * IllegalArgumentException out of this method with the stream left part-way through, and
     * Tone.readFrom must consume exactly what writeTo wrote.
     */
    public void readAttributes(final DataInput in)
        throws IOException {
        super.readAttributes(in);

        String toneTypeName = in.readUTF();

        while (!toneTypeName.equals("")) {
            Tone tt = getToneType(toneTypeName);
            tt.readFrom(in);
            toneTypeName = in.readUTF();
        }
    }

    /**
     * Each record's name is the Tone's toString, which readAttributes looks up in toneTypesByName,
     * so that text has to equal the table key for the stream to read back.
     */
    public void writeAttributes(final DataOutput out)
        throws IOException {
        super.writeAttributes(out);

        Enumeration tt = toneTypesByName.elements();

        while (tt.hasMoreElements()) {
            Tone tt2 = (Tone)tt.nextElement();
            out.writeUTF(tt2.toString());
            tt2.writeTo(out);
        }

        out.writeUTF("");
    }

    /**
     * @return the current property version.
     */
    public int getClassVersion() {
        // A fixed 9, not combined with the superclass version.
        return 9;
    }

    /**
     * Reads four entries from durations and frequencies and eight from names and amplitudes, so a
     * Tone with shorter arrays throws ArrayIndexOutOfBoundsException here.
     */
    public String describeTone(Tone tt2pdate) {
        StringBuffer sbToneTypes = new StringBuffer();

        sbToneTypes.append("ToneType = " + tt2pdate.toString() + "\n");

        sbToneTypes.append("repeatCount = " + tt2pdate.length + "\n");
        sbToneTypes.append("descriptor = " + tt2pdate.flags + "\n");

        short[] s = getCoefficientValues(tt2pdate);

        sbToneTypes.append(
            "****setCoefficients--(i1:" + s[0] + ",i2:" + s[1] + ",i3:" + s[2] +
            ",i4:" + s[3] + ")\n"
        );

        s = getYnValues(tt2pdate);

        sbToneTypes.append(
            "****setYN_2--(c1:" + s[0] + ",c2:" + s[1] + ",c3:" + s[2] +
            ",c4:" + s[3] + ")\n"
        );

        String[] st = getCadenceMethods(tt2pdate);

        sbToneTypes.append(
            "****setCadenceMethods--(m1:" + st[0] + ",m2:" + st[1] + ",m3:" +
            st[2] + ",m4:" + st[3] + ",m5:" + st[4] + ",m6:" + st[5] + ",m7:" +
            st[6] + ",m8:" + st[7] + ")\n"
        );

        s = getCadenceTimes(tt2pdate);

        sbToneTypes.append(
            "****setCadenceMethods--(m1:" + s[0] + ",m2:" + s[1] + ",m3:" +
            s[2] + ",m4:" + s[3] + ",m5:" + s[4] + ",m6:" + s[5] + ",m7:" +
            s[6] + ",m8:" + s[7] + ")\n"
        );

        return sbToneTypes.toString();
    }


}
