/*
 * Implements MidletSuiteListener by packing each call into a ParameterizedMessage of the suite
 * family, tagged with a short id, and passing it to this endpoint's sink;
 * SuiteMessageSink.dispatch unpacks the same ids.
 */
package cip.midp.midletsuite;

import cip.cfg.XmlServiceObject;
import cip.service.HttpUrl;
import cip.system.MessageSink;
import cip.system.ParameterizedMessage;
import cip.system.SinkEndpoint;

//class SuiteServiceProxy
public final class SuiteServiceProxy extends SinkEndpoint implements MidletSuiteListener {

  public SuiteServiceProxy(MessageSink sink) {
    super(sink);
  }

  @Override
  public void installService(XmlServiceObject midletObject) {
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 3, midletObject));
  }

  @Override
  public void startService(HttpUrl serviceUrl, MidletService srv) {
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 1, serviceUrl, srv));
  }

  @Override
  public void setEnabled(SuiteId id, boolean flag) {
    // The flag is boxed because message parameters are objects; dispatch unboxes it again.
    getSink().sinkMessage(new ParameterizedMessage(family, this, (short) 2, id, new Boolean(flag)));
  }

}
// endclass SuiteServiceProxy
