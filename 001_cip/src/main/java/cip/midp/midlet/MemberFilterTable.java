/*
 * Builds three parallel arrays once, at class initialisation, from two literal lists: the package
 * prefixes come first, then the single class paths. For each index the static block derives the
 * dotted package name and chooses the filter mode by which list the entry came from. Readers take
 * the same index i into classPaths, packageNames and modes to get one entry.
 */
package cip.midp.midlet;

/**
 * The platform classes that MIDlets may use (CLDC 1.1 and MIDP 2.0): whole packages of the
 * javax.microedition API and single classes of java.lang, java.io and java.util. Entry i is
 * classPaths[i] in package packageNames[i] with mode modes[i] (security.filter.MemberFilter.CLASS
 * or PACKAGE).
 */
final class MemberFilterTable
{
	/**
	 * Every prefix ends with '/', because the static block strips the last character to get the
	 * package name.
	 */
	private static final String[] PACKAGES = {
		"javax/microedition/lcdui/", "javax/microedition/lcdui/game/", "javax/microedition/midlet/",
		"javax/microedition/io/", "javax/microedition/rms/", "javax/microedition/media/",
		"javax/microedition/media/control/"
	};

	/**
	 * Slash-separated class names with no trailing slash; the package of each is everything up to
	 * its last '/'.
	 */
	private static final String[] CLASSES = {
		"java/lang/Object", "java/lang/String", "java/lang/StringBuffer", "java/lang/StringBuilder",
		"java/lang/Integer", "java/lang/Long", "java/lang/Short", "java/lang/Byte", "java/lang/Character",
		"java/lang/Boolean", "java/lang/Float", "java/lang/Double", "java/lang/Number", "java/lang/Math",
		"java/lang/System", "java/lang/Runtime", "java/lang/Thread", "java/lang/Runnable", "java/lang/Class",
		"java/lang/Throwable", "java/lang/Exception", "java/lang/RuntimeException", "java/lang/Error",
		"java/lang/ArithmeticException", "java/lang/ArrayIndexOutOfBoundsException",
		"java/lang/ArrayStoreException", "java/lang/ClassCastException", "java/lang/ClassNotFoundException",
		"java/lang/IllegalAccessException", "java/lang/IllegalArgumentException",
		"java/lang/IllegalMonitorStateException", "java/lang/IllegalStateException",
		"java/lang/IllegalThreadStateException", "java/lang/IndexOutOfBoundsException",
		"java/lang/InstantiationException", "java/lang/InterruptedException",
		"java/lang/NegativeArraySizeException", "java/lang/NullPointerException",
		"java/lang/NumberFormatException", "java/lang/SecurityException",
		"java/lang/StringIndexOutOfBoundsException", "java/lang/OutOfMemoryError",
		"java/lang/VirtualMachineError", "java/lang/NoClassDefFoundError",
		"java/lang/ref/Reference", "java/lang/ref/WeakReference",
		"java/io/InputStream", "java/io/OutputStream", "java/io/ByteArrayInputStream",
		"java/io/ByteArrayOutputStream", "java/io/DataInput", "java/io/DataOutput",
		"java/io/DataInputStream", "java/io/DataOutputStream", "java/io/Reader", "java/io/Writer",
		"java/io/InputStreamReader", "java/io/OutputStreamWriter", "java/io/PrintStream",
		"java/io/IOException", "java/io/EOFException", "java/io/InterruptedIOException",
		"java/io/UnsupportedEncodingException", "java/io/UTFDataFormatException",
		"java/util/Vector", "java/util/Hashtable", "java/util/Enumeration", "java/util/Stack",
		"java/util/Random", "java/util/Date", "java/util/Calendar", "java/util/TimeZone",
		"java/util/Timer", "java/util/TimerTask", "java/util/NoSuchElementException",
		"java/util/EmptyStackException"
	};

	/**
	 * Indices below PACKAGES.length hold packages and the rest hold classes, so the length is the
	 * sum of both lists.
	 */
	static final String[] classPaths = new String[PACKAGES.length + CLASSES.length];
	static final String[] packageNames = new String[classPaths.length];
	static final int[] modes = new int[classPaths.length];

	static
	{
		for(int i = 0; i < classPaths.length; i++)
		{
			boolean pkg = i < PACKAGES.length;
			classPaths[i] = pkg ? PACKAGES[i] : CLASSES[i - PACKAGES.length];
			// Package entries are already prefixes; for a class the name is cut after its last
			// '/', so "java/lang/ref/WeakReference" gives "java/lang/ref/".
			String path = pkg ? classPaths[i] : classPaths[i].substring(0, classPaths[i].lastIndexOf('/') + 1);
			// Drops the trailing '/' and turns slashes into dots, so
			// "javax/microedition/lcdui/game/" becomes "javax.microedition.lcdui.game".
			packageNames[i] = path.substring(0, path.length() - 1).replace('/', '.');
			modes[i] = pkg ? security.filter.MemberFilter.PACKAGE : security.filter.MemberFilter.CLASS;
		}
	}

	private MemberFilterTable()
	{
	}
}
