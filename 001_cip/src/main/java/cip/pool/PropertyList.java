package cip.pool;

/**
 * An ordered collection of objects held in a circular doubly linked list of ListNodes around one
 * sentinel node. It is not synchronized; callers that share a list lock it themselves.
 */
public class PropertyList implements ObjectCollection {

	/** The number of elements; kept up to date by ListNode when nodes are linked or unlinked. */
	int size;

	/** The sentinel: its next node is the first element and its prev node the last. */
	private final ListNode head = new ListNode(this);

	private ListNode createNode(Object item) {
		ListNode node = new ListNode(this);
		node.value = item;
		return node;
	}

	private ListNode find(Object item) {
		for (ListNode node = head.next; node != head; node = node.next) {
			if (item == null ? node.value == null : item.equals(node.value)) {
				return node;
			}
		}
		return null;
	}

	private ListNode nodeAt(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
		}
		ListNode node = head.next;
		while (index-- > 0) {
			node = node.next;
		}
		return node;
	}

	/**
	 * Appends the item at the end of the list.
	 */
	public void add(Object item) {
		head.insertBefore(createNode(item));
	}

	/**
	 * Removes the first element equal to the item, if any.
	 */
	public void remove(Object item) {
		ListNode node = find(item);
		if (node != null) {
			node.unlink();
		}
	}

	/**
	 * Inserts the item so that it gets the given index; index size appends it.
	 */
	public void insert(int index, Object item) {
		(index == size ? head : nodeAt(index)).insertBefore(createNode(item));
	}

	/**
	 * Removes and returns the first element, or returns null if the list is empty.
	 */
	public Object removeFirst() {
		if (size == 0) {
			return null;
		}
		ListNode node = head.next;
		node.unlink();
		return node.value;
	}

	/**
	 * Returns the first element without removing it, or null if the list is empty.
	 */
	public Object peek() {
		return size == 0 ? null : head.next.value;
	}

	public Object get(int index) {
		return nodeAt(index).value;
	}

	public int indexOf(Object item) {
		int index = 0;
		for (ListNode node = head.next; node != head; node = node.next, index++) {
			if (item == null ? node.value == null : item.equals(node.value)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Returns a new cursor positioned before the first element.
	 */
	public ObjectQueue iterator() {
		return new Cursor();
	}

	public boolean contains(Object item) {
		return find(item) != null;
	}

	public void clear() {
		ListNode node = head.next;
		while (node != head) {
			ListNode next = node.next;
			node.clearLinks();
			node = next;
		}
		head.next = head;
		head.prev = head;
		size = 0;
	}

	public Object set(int index, Object item) {
		ListNode node = nodeAt(index);
		Object old = node.value;
		node.value = item;
		return old;
	}

	public void flush() {
		clear();
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public Recyclable getCursor() {
		return new Cursor();
	}

	public int size() {
		return size;
	}

	public Object[] toArray() {
		Object[] result = new Object[size];
		int i = 0;
		for (ListNode node = head.next; node != head; node = node.next) {
			result[i++] = node.value;
		}
		return result;
	}

	/**
	 * A cursor over the list. The element it returned last may be removed from the list while the
	 * cursor is in use.
	 */
	private final class Cursor implements ObjectQueue {

		/** The node whose value next() returns, the sentinel at the end. */
		private ListNode nextNode = head.next;

		/** The node returned last, null before the first next() and after reset(). */
		private ListNode current;

		public boolean hasNext() {
			return nextNode != null && nextNode != head;
		}

		/**
		 * Returns the next element, or null at the end of the list.
		 */
		public Object next() {
			if (!hasNext()) {
				return null;
			}
			current = nextNode;
			nextNode = nextNode.next;
			return current.value;
		}

		public int size() {
			return size;
		}

		/**
		 * Appends the object at the end of the list.
		 */
		public void offer(Object object) {
			add(object);
		}

		/**
		 * Inserts the object before the element returned last, or at the position of the cursor if
		 * nothing was returned yet.
		 */
		public void push(Object object) {
			ListNode node = (current != null && current.next != null) ? current : nextNode;
			node.insertBefore(createNode(object));
		}

		/**
		 * Clears the cursor's position: it starts again before the first element (a kept cursor is
		 * cleared before each pass, as RingerArbitrator does). The list keeps its elements.
		 */
		public void clear() {
			reset();
		}

		public boolean isReady() {
			return hasNext();
		}

		public void reset() {
			nextNode = head.next;
			current = null;
		}

		public Object obtain() {
			return next();
		}
	}
}
