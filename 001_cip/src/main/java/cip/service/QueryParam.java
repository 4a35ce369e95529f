/*
 * Holds one name/value pair of a URL query and renders it as "name=value", or just the name when
 * the value is null. When built with encode set, both name and value are percent-encoded. The
 * charset is UTF-8 if the device property reports unicode support, otherwise the charset named by
 * the locale property. Letters, digits and "-_.*" pass unchanged. Every other character, together
 * with a following low surrogate when it starts a pair, is written through a charset writer, and
 * each resulting byte appears as '%' and two uppercase hex digits.
 */
package cip.service;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.system.SystemManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;

public final class QueryParam
{
	// -------------------------- STATIC VARIABLES --------------------------

	static BitSet safeChars = new BitSet(256);

	// -------------------------- INSTANCE VARIABLES --------------------------

	final String name;
	String value;

	// --------------------------- CONSTRUCTORS ---------------------------

	static
	{
		// alphabetic characters
		for (int i = 'a'; i <= 'z'; i++)
			safeChars.set(i);
		for (int i = 'A'; i <= 'Z'; i++)
			safeChars.set(i);
		// numeric characters
		for (int i = '0'; i <= '9'; i++)
			safeChars.set(i);
		safeChars.set('-');
		safeChars.set('_');
		safeChars.set('.');
		safeChars.set('*');
	}

	QueryParam(final String name, final String value, boolean encode)
	{
		if (encode)
		{
			// The charset is chosen only when encoding; unencoded pairs never read the device
			// properties.
			String charset = "";
			boolean unicodeSupported = ((BooleanProperty)SystemManager.getPropertyManager().
				getProperty("device.callagent.unicodesupported")).getValue();

				if(unicodeSupported)
					charset = "utf-8";
				else
					charset = ((StringProperty)StringProperty.getProperty(
														"device.settings.config.localization.userlocale.charset")).getValue();

			if(ServiceLog.isLoggable(LogLevel.DEBUG))
				ServiceLog.auxLogger.debug(this.getClass().getName(), "?", "Encoding is " + charset);
			this.name = encode(name, charset);
			this.value = encode(value, charset);
			if(ServiceLog.isLoggable(LogLevel.DEBUG))
				ServiceLog.auxLogger.debug(this.getClass().getName(), "?", "Encoded name is " + this.name);

		}
		else
		{
			this.name = name;
			this.value = value;
		}
	}

	// -------------------------- ACCESSOR METHODS --------------------------
	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	// -------------------------- PUBLIC METHODS --------------------------

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(name);
		if (value == null)
			return sb.toString();
		sb.append('=');
		sb.append(value);
		return sb.toString();
	}

	// -------------------------- OTHER METHODS --------------------------

	/**
	 * Percent-encodes every character outside the safe set in the given charset.
	 * Returns the input itself when nothing had to be encoded.
	 */
	String encode(final String txt, final String charset)
	{
		boolean resetUnsafe = false;
		boolean encoded = false;
		int bufSize = 10;
		StringBuffer buffer = new StringBuffer(txt.length());
		ByteArrayOutputStream bos = new ByteArrayOutputStream(bufSize);
		BufferedWriter writer = null;

		try
		{
			// An unsupported charset name is logged here and leaves the writer unset.
			writer = new BufferedWriter(new OutputStreamWriter(bos, charset));
		}
		catch (Exception e)
		{
			ServiceLog.auxLogger.logException(e);
		}

		for (int i = 0; i < txt.length(); i++)
		{
			int c = (int) txt.charAt(i);
			if (safeChars.get(c))
			{
				buffer.append((char) c);
				// After a safe character the next unsafe one gets a fresh writer over the same
				// byte stream, so each run of unsafe characters is encoded from a new writer.
				resetUnsafe = true;
			}
			else
			{
				try
				{
					if (resetUnsafe)
					{
						writer = new BufferedWriter(new OutputStreamWriter(bos, charset));
						resetUnsafe = false;
					}
					// A high surrogate is written together with the low surrogate after it, so the
					// charset encodes them as one code point. In UTF-8, 'é' becomes "%C3%A9" and a
					// space becomes "%20".
					writer.write((char) c);
					// handle surrogate pairs
					if (c >= 0xD800 && c <= 0xDBFF && (i + 1) < txt.length())
					{
						int d = txt.charAt(i + 1);
						if (d >= 0xDC00 && d <= 0xDFFF)
						{
							writer.write((char) d);
							i++;
						}
					}
					writer.flush();
				}
				catch (IOException e)
				{
					// When writing fails, the pending bytes are discarded and that character is
					// left out of the result.
					bos.reset();
					continue;
				}

				byte[] bytes = bos.toByteArray();

				for (int j = 0; j < bytes.length; j++)
				{
					buffer.append('%');
					// The mask removes sign extension: byte 0xC3 is -61, shifting it right by 4
					// gives -4, and masking with 0xF gives 0xC. Character.forDigit gives lowercase
					// letters, and subtracting 32 turns 'c' into 'C'.
					char ch = Character.forDigit((bytes[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch))
						ch -= 32;
					buffer.append(ch);
					ch = Character.forDigit(bytes[j] & 0xF, 16);
					if (Character.isLetter(ch))
						ch -= 32;
					buffer.append(ch);
				}

				// The stream is emptied so that the next character's bytes start fresh.
				bos.reset();
				encoded = true;
			}
		}

		if (encoded)
			return buffer.toString();
		else
			return txt;
	}
}
