package cip.pool;

/**
 * A ring buffer of objects with a fixed capacity.
 */
public class RingBuffer {

	
	private Object[] elements;
	private int head, tail, capacity, count;
	
	/**
	 * Starts empty, with head, tail and count at 0. A negative size throws
	 * NegativeArraySizeException.
	 */
	public RingBuffer(int size) {
    capacity = size;
    elements = new Object[size];
    
    head = 0;
    tail = 0;
    count = 0;
	}
}
