/*
 * Stand-in for the simulator's native Win32 registry access (the key under which
 * Win32PropertyStore keeps one key per property, with values val0..valN).
 * Each key is a file in a folder: the Java system property "cip.registry" names it, by default
 * <cip.data>/registry (cip.data defaults to "data"), so properties survive a restart.
 */
package cip.props;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

public final class Win32Registry
{
  /** An open key: its file name (null for the root key) and its values. */
  private static final class Key
  {
    String name;
    Properties values = new Properties();
    boolean dirty;
  }

  private static final Hashtable handles = new Hashtable();
  private static int nextHandle = 1;

  private Win32Registry()
  {
  }

  static File folder()
  {
    File dir = new File(System.getProperty("cip.registry",
        System.getProperty("cip.data", "data") + File.separator + "registry"));
    dir.mkdirs();
    return dir;
  }

  private static File fileOf(String name)
  {
    try
    {
      return new File(folder(), URLEncoder.encode(name, "UTF-8"));
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(name);
    }
  }

  /** Opens, or creates, the key of that name; null opens the root key. */
  public static synchronized int open(String keyname)
  {
    Key key = new Key();
    key.name = keyname;
    if (keyname != null)
    {
      File f = fileOf(keyname);
      if (f.exists())
      {
        try
        {
          Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
          try
          {
            key.values.load(r);
          }
          finally
          {
            r.close();
          }
        }
        catch (IOException e)
        {
          System.out.println("Win32Registry: cannot read " + f + ": " + e);
        }
      }
    }
    int handle = nextHandle++;
    handles.put(new Integer(handle), key);
    return handle;
  }

  /** Writes the key's file if a value changed and forgets the handle. */
  public static synchronized void close(int handle)
  {
    Key key = (Key) handles.remove(new Integer(handle));
    if (key == null || key.name == null || !key.dirty)
      return;
    try
    {
      Writer w = new OutputStreamWriter(new FileOutputStream(fileOf(key.name)), "UTF-8");
      try
      {
        key.values.store(w, key.name);
      }
      finally
      {
        w.close();
      }
    }
    catch (IOException e)
    {
      System.out.println("Win32Registry: cannot write " + key.name + ": " + e);
    }
  }

  /** Deletes the subkey of that name. */
  public static synchronized void deleteKey(int handle, String subkey)
  {
    if (subkey != null)
      fileOf(subkey).delete();
  }

  /** @return the name of the index-th subkey of the root key, or null past the last one. */
  public static synchronized String enumKey(int handle, int index)
  {
    String[] names = folder().list();
    if (names == null || index >= names.length)
      return null;
    Arrays.sort(names);
    try
    {
      return URLDecoder.decode(names[index], "UTF-8");
    }
    catch (IOException e)
    {
      return names[index];
    }
  }

  private static String read(int handle, String valueName, char type)
  {
    Key key = (Key) handles.get(new Integer(handle));
    String v = key == null ? null : key.values.getProperty(valueName);
    if (v == null || v.length() < 2 || v.charAt(0) != type)
      throw new IllegalStateException("no value " + valueName + " of type " + type);
    return v.substring(2);
  }

  private static void write(int handle, String valueName, char type, String value)
  {
    Key key = (Key) handles.get(new Integer(handle));
    if (key == null)
      throw new IllegalStateException("key not open");
    key.values.setProperty(valueName, type + ":" + value);
    key.dirty = true;
  }

  public static synchronized long readNumber(int handle, String valueName)
  {
    return Long.parseLong(read(handle, valueName, 'n'));
  }

  public static synchronized String readString(int handle, String valueName)
  {
    return read(handle, valueName, 's');
  }

  public static synchronized byte[] readBinary(int handle, String valueName)
  {
    String hex = read(handle, valueName, 'b');
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  public static synchronized void writeNumber(int handle, String valueName, long value)
  {
    write(handle, valueName, 'n', Long.toString(value));
  }

  public static synchronized void writeString(int handle, String valueName, String value)
  {
    write(handle, valueName, 's', value);
  }

  public static synchronized void writeBinary(int handle, String valueName, byte[] value)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length; i++)
      sb.append(Integer.toHexString((value[i] & 0xff) | 0x100).substring(1));
    write(handle, valueName, 'b', sb.toString());
  }
}
