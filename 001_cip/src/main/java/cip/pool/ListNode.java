package cip.pool;

/** 
 * A node of a circular doubly linked list owned by a PropertyList. 
 */
final class ListNode {
	ListNode prev, next;
	Object value;	
	final PropertyList owner;

	/**
	 * Creates a sentinel node that is linked to itself. 
	 */
	ListNode(PropertyList owner) {
		// A sentinel links to itself, so an empty list has no null links. It does not count toward
		// the owner's size.
		this(owner, null);
		prev = this;
		next = this;
	}
	/**
	 * Constructs a new node. 
	 */
	private ListNode(PropertyList owner, Object value) {
		this.owner = owner;
		this.value = value;
		// Links are set by the caller
	}
	
	/**
	 * Inserts new element after this element.
	 */
	final void insertAfter(ListNode newNode) {
		// The old next node is relinked before this.next is replaced; swapping these steps would
		// lose it.
		this.next.prev = newNode;
		newNode.next = this.next;
		newNode.prev = this;
		this.next = newNode;
		owner.size++;
	}
	
	/**
	 * Inserts new element before this element.
	 */
	final void insertBefore(ListNode newNode) {
		this.prev.next = newNode;
		newNode.next = this;
		newNode.prev = this.prev;
		this.prev = newNode;
		owner.size++;
	}
	
	/** 
	 * Removes  the element from the list and updates the size. 
	 */
	final void unlink() {
		// Throws NullPointerException on a node already unlinked, since its links are null.
		this.next.prev = this.prev;
		this.prev.next = this.next;
		this.prev = null;
		this.next =null;
		owner.size--;
	}
	
	/**
	 * Leaves the owner's size unchanged, unlike unlink.
	 */
	final void clearLinks() {
		this.prev = null;
		this.next = null;
		value = null;
	}
}
