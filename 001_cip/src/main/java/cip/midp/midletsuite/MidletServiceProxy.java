/*
 * Implements MidletService by turning each call into a ParameterizedMessage of the service family,
 * tagged with ids 1 to 3, and passing it to this endpoint's sink.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

//class MidletServiceProxy
public final class MidletServiceProxy extends SinkEndpoint implements MidletService {

  public MidletServiceProxy(MessageSink sink) {
    super(sink);
  }

  @Override
  public void notifyListener(InstallListener listener) {
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, listener));
  }

  @Override
  public void reportStatus(int status, XmlServiceObject midletObject) {
    // The int status is boxed as an Integer because message parameters are objects.
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2, new Integer(status), midletObject));
  }

  @Override
  public void reportServiceUpdate(SuiteId id, XmlServiceObject service) {
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 3, id, service));
  }

}
// endclass MidletServiceProxy
