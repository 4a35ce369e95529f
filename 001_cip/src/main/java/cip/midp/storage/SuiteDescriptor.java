package cip.midp.storage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Identifies an installed MIDlet suite by its vendor and name (the MIDlet-Vendor and MIDlet-Name
 * attributes) and gives the flash folder where the suite is stored. The folder names are the
 * URL-encoded vendor and name, so a descriptor can be rebuilt from its folder.
 */
public final class SuiteDescriptor
{
	/** The flash folder below which every suite has its folder. */
	public static final String ROOT = "/flash/midp/suites/";

	private final String vendor;
	private final String name;

	public SuiteDescriptor(String vendor, String name)
	{
		this.vendor = vendor;
		this.name = name;
	}

	/**
	 * @param folder the folder names below ROOT, "vendor/name"
	 * @return the descriptor of that folder
	 */
	static SuiteDescriptor fromFolder(String vendorFolder, String nameFolder)
	{
		return new SuiteDescriptor(decode(vendorFolder), decode(nameFolder));
	}

	public String getName()
	{
		return name;
	}

	public String getVendor()
	{
		return vendor;
	}

	/** @return the device path of the suite folder, ending with "/" */
	public String getPath()
	{
		return ROOT + encode(vendor) + "/" + encode(name) + "/";
	}

	private static String encode(String s)
	{
		try
		{
			String encoded = URLEncoder.encode(s, "UTF-8");
			if(encoded.equals(".") || encoded.equals(".."))
			{
				// "." and ".." are folder references, so their dots are percent-encoded
				return encoded.replace(".", "%2E");
			}
			return encoded;
		}
		catch(UnsupportedEncodingException e)
		{
			return s;
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			return s;
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof SuiteDescriptor && ((SuiteDescriptor) o).vendor.equals(vendor) && ((SuiteDescriptor) o).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return vendor.hashCode() * 31 + name.hashCode();
	}

	/** @return the storage path of the suite */
	@Override
	public String toString()
	{
		return getPath();
	}
}
