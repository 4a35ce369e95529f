/*
 * Adapts an ObjectQueue to Enumeration, forwarding hasMoreElements to hasNext and nextElement to
 * next.
 */
package cip.props;

import cip.pool.ObjectQueue;

import java.util.Enumeration;

class QueueEnumeration implements Enumeration
{
  
  public QueueEnumeration(PropertyManager manager, ObjectQueue queue)
  {
    this.manager = manager;
    this.queue = queue;
  }   // QueueEnumeration()
  
  public boolean hasMoreElements()
  {
    return queue.hasNext();
  }   // hasMoreElements()
  
  public Object nextElement()
  {
    return queue.next();
  }   // nextElement()
  
  private ObjectQueue queue;
  final PropertyManager manager;
  
}   // QueueEnumeration
