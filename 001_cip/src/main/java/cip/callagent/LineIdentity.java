package cip.callagent;

/**
 * Identity of a line.
 */
public class LineIdentity {

	/** <code>DEFAULT</code> line identity. */
	public final static LineIdentity DEFAULT = new LineIdentity ();

	/** No line or call; the same identity as DEFAULT. */
	public final static LineIdentity NONE = DEFAULT;

	private final Integer id;
	private String label;
	private int index;
	private int priority;
	
	protected LineIdentity (){
		// DEFAULT gets id 0, so it equals any LineIdentity created with id 0.
		this.id = new Integer (0);
		this.label = "";
		this.index = 0;
		// New identities start with an empty label, index 0 and priority 1.
		this.priority = 1;
	}

	/** Constructor.
 	 * 
 	 * @param id   id to use with this line
 	 * 
 	 */
	public LineIdentity (int id){
		this.id = new Integer (id);
		this.label = "";
		this.index = 0;
		this.priority = 1;
	}
	@Override
	public int hashCode (){
		// Hash and equality both use the id only. Label, index and priority are ignored, which
		// keeps the two consistent.
		return (id.hashCode ());
	}
	@Override
	public boolean equals (Object object){
		return (object != null && object instanceof LineIdentity
				&& ((LineIdentity)object).id.equals (id));
	}
	/** Retrieves the id of this identity.
	 * @return  the identity id
	 */
	public final int getId (){
		return (id.intValue ());
	}
	/** Retrieves the type of this identity.
	 * @return type of line
	 */
	public int getKind (){
		// Always 0 here. The method is not final, so subclasses may report another kind.
		return (0);
	}
	/**
	 * Set the label of the line and its index.
	 * 
	 *  @param label label of the line
	 *  @param number index of this label
	 */
	public void setLabel (String label, int number){
		this.label = label;
		this.index = number;
	}

	/**
	 * Set the priority of the line.
	 * 
	 *  @param priority 
	 */
	public void setPriority (int priority){
		this.priority = priority;
	}

	/**
	 * Get the label of this identity.
	 */
	public final String getLabel (){
		return (label);
	}
	
	/** Get the index of this identity.
	 */
	public int getIndex (){
		return (index);
	}

	/** Get the priority of this line.
	 */
	public final int getPriority (){
		return (priority);
	}

}
