package cip.system;

/**
 * Base endpoint bound to one MessageSink. Subclasses made by MessageFamily.createEndpoint may
 * override dispose.
 */
public class SinkEndpoint implements SystemListener {
  
	/**
	 * The sink to which this endpoint is attached.
	 */
	private final MessageSink sink;
	
	/**
	 * Construct an endpoint attached to the given sink.
	*/
	public SinkEndpoint(MessageSink sink) {
		this.sink = sink;
  	}

  /*******************************************************************************
   * Release the endpoint. Does nothing by default.
   */
  public void dispose() {
   }
    
  /*******************************************************************************
   * Get the sink for the endpoint.
   *	
   * @return The MessageSink associated with this endpoint.
  */
  public final MessageSink getSink() {
    return sink;
  }

}
