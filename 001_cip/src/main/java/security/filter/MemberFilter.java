package security.filter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Vector;

/**
 * Checks that a class of a MIDlet refers only to the platform classes it may use. The classes a
 * class refers to are read from the constant pool of its class file. A referenced class that the
 * platform provides (the parent of the class's loader finds it) must be listed, either by its own
 * entry or by an entry for its whole package; classes of the MIDlet's own JAR are always allowed.
 */
public class MemberFilter
{
	/** Mode of an entry that allows one class. */
	public static final int CLASS = 0;

	/** Mode of an entry that allows every class of a package. */
	public static final int PACKAGE = 1;

	private final HashSet classes = new HashSet();
	private final Vector packages = new Vector();
	private boolean sealed;

	/**
	 * @param classPath the class ("java/lang/Object") or, in PACKAGE mode, the package ("javax/microedition/lcdui/")
	 * @param packageName the dotted name of the package
	 * @param mode CLASS or PACKAGE
	 */
	public void add(String classPath, String packageName, int mode)
	{
		if(sealed)
			throw new IllegalStateException("MemberFilter is sealed");
		if(mode == PACKAGE)
			packages.addElement(classPath.endsWith("/") ? classPath : classPath + "/");
		else
			classes.add(classPath);
	}

	/** No entry can be added after this. */
	public void seal()
	{
		sealed = true;
	}

	/** @return true if a platform class of that name ("java/lang/Object") may be used */
	public boolean isAllowed(String classPath)
	{
		if(classes.contains(classPath))
			return true;
		for(int i = 0; i < packages.size(); i++)
		{
			String p = (String) packages.elementAt(i);
			if(classPath.startsWith(p) && classPath.indexOf('/', p.length()) < 0)
				return true;
		}
		return false;
	}

	/**
	 * @throws NoClassDefFoundError naming the first platform class the class may not use
	 */
	public void verify(Class clazz)
	{
		ClassLoader loader = clazz.getClassLoader();
		ClassLoader platform = loader != null ? loader.getParent() : null;
		if(loader == null || platform == null)
			return;
		String[] refs;
		try
		{
			// getResource: a MIDlet's loader does not answer class files through getResourceAsStream
			java.net.URL url = loader.getResource(clazz.getName().replace('.', '/') + ".class");
			refs = referencedClasses(url == null ? null : url.openStream());
		}
		catch(IOException e)
		{
			throw new NoClassDefFoundError("Cannot read class " + clazz.getName() + ": " + e);
		}
		for(int i = 0; i < refs.length; i++)
		{
			String ref = refs[i];
			int l = ref.lastIndexOf('[');
			if(l >= 0)
			{
				if(ref.charAt(l + 1) != 'L')
					continue;
				ref = ref.substring(l + 2, ref.length() - 1);
			}
			if(!isAllowed(ref) && platform.getResource(ref + ".class") != null)
				throw new NoClassDefFoundError(clazz.getName() + " uses " + ref.replace('/', '.') + ", which MIDlets may not use");
		}
	}

	/** @return the names of the classes in the constant pool of a class file */
	private static String[] referencedClasses(InputStream is) throws IOException
	{
		if(is == null)
			throw new IOException("class file not found");
		DataInputStream in = new DataInputStream(is);
		try
		{
			if(in.readInt() != 0xCAFEBABE)
				throw new IOException("not a class file");
			in.readUnsignedShort();
			in.readUnsignedShort();
			int count = in.readUnsignedShort();
			String[] utf = new String[count];
			int[] classIndex = new int[count];
			int classes = 0;
			for(int i = 1; i < count; i++)
			{
				int tag = in.readUnsignedByte();
				switch(tag)
				{
					case 1: utf[i] = in.readUTF(); break;
					case 7: classIndex[classes++] = in.readUnsignedShort(); break;
					case 8: case 16: case 19: case 20: in.readUnsignedShort(); break;
					case 15: in.readUnsignedByte(); in.readUnsignedShort(); break;
					case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.readInt(); break;
					case 5: case 6: in.readLong(); i++; break;
					default: throw new IOException("bad constant pool tag " + tag);
				}
			}
			String[] names = new String[classes];
			for(int i = 0; i < classes; i++)
				names[i] = utf[classIndex[i]];
			return names;
		}
		finally
		{
			in.close();
		}
	}
}
