package cip.pool;

/**
 * A thread-safe growable queue that takes its items in FIFO (First In First Out) order.
 * This queue will grow (up to a configurable limit) rather than block when it
 * gets full.
 * <p>
 * When only the "owner" thread is putting elements onto the queue the queue will freely
 * grow above its upper limit. If other threads put elements onto the
 * queue, they may be blocked when the queue is filled.
 */
public final class GrowableQueue {
	/** The name of this queue, if signifcant. */
	private String name;

	/** The number of elements to increase the buffer when it becomes full. */
	private int growth, capacity, maxCapacity;

	/** Set to true whenever the queue is closed. */
	private boolean closed = false;

	/**
	 * Initialized to fixed-sized array of objects.
	 * When it overflows, the array is replaced by a larger buffer to allow
	 * for more additions.
	 */
	private Object[] buffer;
	
	/**
	 * The index of the head or first element in the buffer. If the buffer
	 * is empty, this index will be the next element that will be added to
	 * the queue.
	 */
	private int head = 0;

	/**
	 * The index following the tail or end element of the buffer. If the
	 * buffer is full, this index will be the position of the first element
	 * that will be removed from the queue.
	 */
	private int tail  = 0;
	
	/** The holder of the lock that will ensure atomic access of the buffer. */
	private Object lock = new Object();
	
	/** The number of elements in the buffer. */
	private int size = 0;

	/** The maximum size of the buffer that has been reached. */
	private int peakSize = 0;

	/** The total number of samples of how long takes have been waiting. */
	private int waitSamples = 0;

	/** The average amount of time takes have been waiting on the buffer, in milliseconds. */
	private long averageWait = 0;
	
	/** The approximate total amount of clock time that takes have been waiting on the buffer, in milliseconds. */
	private long totalWait = 0;

	/** Set to true when the consumer is about to wait for more items. */
	private boolean waiting = false;
	
	/** The number of producer threads that are waiting for space. */
	private int waiterCount = 0;
	
	/**
	 * The estimated overhead of timing a wait, in milliseconds, that is
	 * subtracted from each measured wait.
	 */
	private static final long WAIT_OVERHEAD_MS;
	static {
		// Estimates the cost of one timing measurement as twice the gap between two back-to-back
		// clock reads. At millisecond resolution this is usually 0. A clock stepping backwards
		// would give a negative gap, which is clamped to 0.
		long startTime = System.currentTimeMillis();
		long elapsedTime = System.currentTimeMillis() - startTime;
		elapsedTime *= 2;
		WAIT_OVERHEAD_MS = (elapsedTime < 0 ? 0 : elapsedTime);
	}
	
	/** Set to true whenever total wait time and average is tracked. */
	private boolean trackWaits = false;
	
	/** The owner of this queue thread. */
	private Thread owner;
	
	/**
	 * Initializes the buffer to a fixed size.
	 * 
	 * @param growth the maximum size of the buffer before more elements are added,
	 *   or the size that the buffer will increase by
	 * @param owner the thread that is put objects on the queue, if only this
	 *   thread is putting objects on the queue the buffer will expand without
	 *   limits, if any other thread puts objects on the queue it may be made
	 *   to wait when the buffer size is exceeded
	 */
	public GrowableQueue(String name, int growth, int maxCapacity, Thread owner) {
		this.owner = owner;
		this.name = name;
		this.growth = growth;
		this.maxCapacity = maxCapacity;
		// The buffer starts with growth slots, so growth must be positive. A zero-length buffer
		// would make nextIndex divide by zero.
		capacity = growth;
		this.buffer = new Object[capacity];
	}
	
	private boolean isFull() {
		return size == buffer.length;
	}
	
	/**
	 * Returns the next index in the buffer.
	 */
	private int nextIndex(int start) {
		return (start + 1) % buffer.length;
	}
	
	/**
	 * Inserts a new item at the tail of the buffer.
	 * 
	 * @param item a non-null object to add to this queue
	 * @throws InterruptedException if the thread is interrupted while waiting for space
	 */
	private void insert(Object item) throws InterruptedException {
		synchronized (lock) {
			boolean worried = false;
			// A null owner matches no thread, so every producer then follows the wait-for-space
			// rule.
			boolean owned = Thread.currentThread().equals(owner);

			// While we're full on the buffer...
			while (isFull()) {
				// ...and we've reached our maximum capacity, a thread other than
				// the owner waits for space until it has waited too long.
				if (capacity >= maxCapacity && !owned && !worried) {
					// Counted so that removeOne knows to wake producers when it frees a slot in a
					// full buffer.
					waiterCount++;
					
			    long start = System.currentTimeMillis();
					
					// The wait releases the lock so that takes can proceed meanwhile.
					lock.wait(2000L);
					
					// More than 1.9 s means the 2 s timeout most likely expired rather than a take
					// freeing space. The thread then grows the buffer on its next pass instead of
					// waiting again.
					if (System.currentTimeMillis() > start+1900L)
						worried = true;
					waiterCount--;
				}else {
					// We're full so let's grow our buffer, doubling it up to our
					// maximum capacity, or raising the maximum capacity by the growth
					// for the owner or a thread that has waited too long.
					if (capacity < maxCapacity)
						capacity = (capacity*2 < maxCapacity ? capacity*2 : maxCapacity);
					else if (owned || worried) {
						// Example with growth 10 and maxCapacity 50: capacity doubles 10, 20, 40,
						// then is capped at 50. From there the owner or a worried thread raises
						// both to 60, then 70, and so on.
						maxCapacity += growth;
						capacity = maxCapacity;
					}
					
					if (capacity == maxCapacity) {
					}
					
					// Fairly complicated as we must copy the old buffer contents into the new
					// buffer while preserving the order of the elements.
					Object[] newbuffer = new Object[capacity];
					if (head < tail) {
						System.arraycopy(buffer, head, newbuffer, 0, size);
					} else {
						// This copy runs only while full, where tail equals head, so headness plus
						// tail equals size. Example: length 4, head 3 copies one item from index
						// 3, then three from index 0, which keeps FIFO order.
						int headness = buffer.length - head;
						System.arraycopy(buffer, head, newbuffer, 0, headness);
						System.arraycopy(buffer, 0, newbuffer, headness, tail);
					}
					
					buffer = newbuffer;
					// The items now sit at 0..size-1, so the next insert goes at index size.
					head = 0;
					tail = size;
				}
			}

			// We have room so let's insert our item in the tail and
			// update the tail index of our buffer.
			buffer[tail] = item;
			// Wraps to 0 past the last slot.
			tail = nextIndex(tail);
			
			// Increment our buffer size and see if we reached a new maximum.
			size ++;
			if (size > peakSize)
				peakSize = size;
			
			// Wake up the threads that are waiting for more items.
			lock.notifyAll();
		}
	}
	
	/**
	 * Removes an item from the head of the buffer and returns it.
	 */
	private Object removeOne() {
		Object result = null;
		boolean wakeWaiter = false;
		synchronized (lock) {
			// If we have items in our buffer, return the one that's on the front.
			if (size != 0) {
				// Decided before size drops. Producers only wait while the buffer is full, so a
				// wake is needed only when this take frees the first slot. Every woken producer
				// rechecks isFull.
				wakeWaiter = (waiterCount > 0) && (size == buffer.length);
				result = buffer[head];
				// Clears the slot so the queue keeps no reference to a removed item.
				buffer[head] = null;
				head = nextIndex(head);
				size --;
			}
			
			// Don't forget to wake any threads that are blocked for space.
			if (wakeWaiter)
				lock.notifyAll();
		}
		return result;
	}

	/**
	 * Drains all the items from the buffer and returns them in an array.
	 * The buffer will be empty at the end of this operation.
	 */
	private Object[] drain() {
		Object[] items = null;
		synchronized(lock) {
			// If we have items in our buffer, loop through them and copy them out in order.
			if (size != 0) {
				items = new Object[size];
				int pos = head;
				for (int i = 0; i < size; i ++) {
					items[i] = buffer[pos];
					buffer[pos] = null;
					pos = nextIndex(pos);
				}

				// All items were copied out, so the indexes restart at 0 without moving anything.
				head = tail = size = 0;
			}
		}
		return items;
	}
	
	/**
	 * Closes this queue.
	 */
	public void close() {
		// The unsynchronized check skips locking once closed. The recheck under the lock keeps
		// notifyAll to a single call.
		if (!closed)
			synchronized (lock) {
				if (!closed) {
					closed = true;
					// Wakes every take blocked on the lock; each one then sees closed and throws
					// InterruptedException.
					lock.notifyAll();
				}
			}
	}

	public final boolean isClosed() {
		return closed;
	}
	
	/**
	 * Inserts the specified object into this queue.
	 *
	 * @param item the object to be inserted.
	 * @exception InterruptedException if this queue is closed or the thread
	 *   is interrupted while waiting.
	 * @exception IllegalArgumentException if item is null.
	 */
	public void put(Object item) throws InterruptedException {
		// Null is rejected because removeOne returns null to mean empty, so a null item could
		// never be taken.
		if (item == null)
			throw new IllegalArgumentException();
		
		if (isClosed())
			throw new InterruptedException();
		
		insert(item);
	}

	/**
	 * Retrieves and removes the head of this queue, or blocks until one is available.
	 */
	public Object take() throws InterruptedException {
		return takeWithTimeout(-1);
	}
	
	/**
	 * Retrieves and removes the head of this queue, or blocks until one is available
	 * or the queue is closed.
	 * 
	 * @param timeout number of milliseconds of each wait for an object
	 *   (or -1 to wait without a limit)
	 * @return the head of the queue
	 * @throws InterruptedException if the queue is closed
	 */
	public Object takeWithTimeout(long timeout) throws InterruptedException {
		// Once closed, a take throws here even if items are still queued.
		if (isClosed()) throw new InterruptedException();
		
		long timeStart = System.currentTimeMillis();
		boolean gotOne = false;
		synchronized (lock) {
			try {
				// Marks that a consumer may be blocked.
				waiting = true;
				while (true) {
					// Runs under the same lock. The monitor is reentrant, so removeOne's own
					// synchronized block does not block here.
					Object item = removeOne();
					if (item != null) {
						gotOne = true;
						waiting = false;
						return item;
					}
					// Both -1 and 0 wait without limit, since Object.wait(0) has no timeout. Any
					// other negative value makes wait throw IllegalArgumentException.
					if (timeout == -1)
						lock.wait();
					else
						lock.wait(timeout);
					// A take woken by close throws instead of retrying. A timed wait that simply
					// expires loops and waits again, so the timeout bounds each wait, not the
					// whole take.
					if (isClosed()) {
						waiting = false;
						throw new InterruptedException();
					}
				}
			}finally {
				if (trackWaits && gotOne) {
					long timeFinish = System.currentTimeMillis();
					totalWait += (timeFinish-timeStart) - WAIT_OVERHEAD_MS;
					averageWait = totalWait / ++waitSamples;
				}
			}
		}
	}
	
	/**
	 * Retrieves and removes all items from this queue, or blocks until at least
	 * one is available.
	 */
	public Object[] takeAll() throws InterruptedException {
		return takeAllWithTimeout(-1);
	}
	
	/**
	 * Retrieves and removes all items from the queue, or blocks until at least
	 * one is available.
	 */
	public Object[] takeAllWithTimeout(long timeout) throws InterruptedException {
		if (isClosed()) throw new InterruptedException();
		
		long timeStart = System.currentTimeMillis();
		boolean gotOne = false;
		int howMany = 0;
		synchronized (lock) {
			try {
				waiting = true;
				// Returns at once if anything is queued; otherwise waits as takeWithTimeout does.
				Object[] items = drain();
				if (items != null) {
					waiting = false;
					howMany = items.length;
					gotOne = true;
					return items;
				}
				
				while (true) {	
					items = drain();
					if (items != null) {
						waiting = false;
						howMany = items.length;
						gotOne = true;
						return items;
					}
					if (timeout == -1)
						lock.wait();
					else
						lock.wait(timeout);
					if (isClosed()) {
						waiting = false;
						throw new InterruptedException();
					}
				}
			}finally {
				if (trackWaits && gotOne) {
					long timeFinish = System.currentTimeMillis();
					totalWait += (timeFinish-timeStart) - WAIT_OVERHEAD_MS;
					waitSamples += howMany;
					averageWait = totalWait / waitSamples;
				}
			}
		}
	}
}
