/*
 * Holds concentrator credentials: a hash algorithm selector and up to ten certificate hashes, each
 * a byte-array field keyed certHash1 to certHash10. getXmlNodeMap appends these eleven fields to
 * the parent's map. Each getter reads one key and, when the lookup throws
 * IllegalArgumentException, returns a fallback instead of failing.
 */
package cip.cfg;

import cip.xml.XmlByteArrayField;
import cip.xml.XmlByteField;
import cip.xml.XmlElementObject;
import cip.xml.XmlNode;
import cip.xml.XmlNodeMap;

final public class XmlConcentratorCredentialsObject
    extends XmlElementObject
{

    @Override
    protected final XmlNodeMap[] getXmlNodeMap()
    {
	return XmlNodeMap.merge(
	    super.getXmlNodeMap(),
	    new XmlNodeMap[] {
		new XmlByteField(HASH_ALG, false, 0, 1, 0),
		new XmlByteArrayField(HASH1, false, 0, 28, null),
		new XmlByteArrayField(HASH2, false, 0, 28, null),
		new XmlByteArrayField(HASH3, false, 0, 28, null),
		new XmlByteArrayField(HASH4, false, 0, 28, null),
		new XmlByteArrayField(HASH5, false, 0, 28, null),
		new XmlByteArrayField(HASH6, false, 0, 28, null),
		new XmlByteArrayField(HASH7, false, 0, 28, null),
		new XmlByteArrayField(HASH8, false, 0, 28, null),
		new XmlByteArrayField(HASH9, false, 0, 28, null),
		new XmlByteArrayField(HASH10, false, 0, 28, null)
	    });
    }

    public final int getHashAlg()
    {
	try {
	    return getIntegerElement(HASH_ALG);
	} catch (IllegalArgumentException ex) {
	}
	return 0;
    }

    /**
     * All ten hash getters have the same shape: look up the key, and on IllegalArgumentException
     * return DEFAULT, so a failed read shows up as a zero-length array rather than null.
     */
    public final byte[] getCertHash1()
    {
	try {
	    return getByteArrayElement(HASH1);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash2()
    {
	try {
	    return getByteArrayElement(HASH2);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash3()
    {
	try {
	    return getByteArrayElement(HASH3);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash4()
    {
	try {
	    return getByteArrayElement(HASH4);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash5()
    {
	try {
	    return getByteArrayElement(HASH5);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash6()
    {
	try {
	    return getByteArrayElement(HASH6);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash7()
    {
	try {
	    return getByteArrayElement(HASH7);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash8()
    {
	try {
	    return getByteArrayElement(HASH8);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash9()
    {
	try {
	    return getByteArrayElement(HASH9);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }

    public final byte[] getCertHash10()
    {
	try {
	    return getByteArrayElement(HASH10);
	} catch (IllegalArgumentException ex) {
	}
	return DEFAULT;
    }


    private final static String HASH_ALG = "hashAlg";
    private final static String HASH1 = "certHash1";
    private final static String HASH2 = "certHash2";
    private final static String HASH3 = "certHash3";
    private final static String HASH4 = "certHash4";
    private final static String HASH5 = "certHash5";
    private final static String HASH6 = "certHash6";
    private final static String HASH7 = "certHash7";
    private final static String HASH8 = "certHash8";
    private final static String HASH9 = "certHash9";
    private final static String HASH10 = "certHash10";
    /**
     * This one zero-length array is returned by every hash getter after a failed read, so each
     * such call hands back the same instance rather than a fresh array.
     */
    public static byte[] DEFAULT = new byte[] {
    };

    public XmlConcentratorCredentialsObject(final XmlNode owner)
    {
	super(owner);
    }

}
