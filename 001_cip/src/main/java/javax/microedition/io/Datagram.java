package javax.microedition.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A datagram packet: a buffer with an address, readable and writable as a data stream.
 */
public interface Datagram extends DataInput, DataOutput
{
	String getAddress();

	byte[] getData();

	int getLength();

	int getOffset();

	void setAddress(String addr) throws IOException;

	void setAddress(Datagram reference);

	void setLength(int len);

	void setData(byte[] buffer, int offset, int len);

	/** Sets the read/write pointer and the length to zero. */
	void reset();
}
