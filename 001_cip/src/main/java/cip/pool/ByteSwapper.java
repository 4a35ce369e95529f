package cip.pool;

/** 
 * This class provides the means to reverse the byte order of
 * integer values.
 */
public class ByteSwapper {
	public static long reverseLong(long bytes) {
		// Example: 0x0102030405060708L becomes 0x0807060504030201L. The first term needs no mask,
		// because the shift leaves only the low byte, now at the top.
		return  ((bytes << 56)) |  
			((bytes << 40) & 0xff000000000000L) |  
	 		((bytes << 24) & 0xff0000000000L) |  
	 		((bytes << 8) & 0xff00000000L) |
		  ((bytes >> 8) & 0xff000000L) |  
		 	((bytes >> 24) & 0xff0000L) | 
	 		((bytes >> 40) & 0xff00L) |  
	 		((bytes >> 56) & 0xffL);
	}
	
	public static int reverseInt(int bytes) {
		// Example: 0x11223344 becomes 0x44332211.
		return  (bytes << 24) |  
			((bytes << 8) & 0xff0000) |  
	 		((bytes >> 8) & 0xff00) |  
		 	((bytes >> 24) & 0xff);
	}
		
	/**
	 * Only the low 16 bits of the result are meaningful; higher bits keep the shifted input.
	 * 0x1234 gives a low half of 0x3412.
	 */
	public static int reverseLowShort(int bytes) {
		// Reverse the lower 16 bits of an integer.
		return (bytes << 8) | ((bytes >> 8) & 0xff);
	}
	
	public static short reverseShort(short bytes) {
		// The cast drops the extra high bits.
		return (short)reverseLowShort(bytes);
	}
	
	/**
	 * Sign extension in the casts does not matter: 0x80FF still gives 0xFF80 after the final cast
	 * to char.
	 */
	public static char reverseChar(char bytes) {
		// Reverse the two bytes of a char.
		return (char)reverseShort((short)bytes);
	}
}
