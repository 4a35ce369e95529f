package cip.http;

import cip.system.MessageFamily;
import cip.system.SystemListener;

/**
 * An implementation of an HttpServerListener
 *
 */
public interface HttpServerListener extends SystemListener
{
  /**
   * Message family to which this interface belongs
   * An HTTP message family definition.
   * This is a family of parameterized messages, meaning the sink can
   * determine which function was being called by asking the ParameterizedMessage
   * for its ID.
   */
  public static final MessageFamily FAMILY = new HttpMessageFamily();

  /**
   * Called when a request is made of the local http server.
   * Message id: 0
   * Message family: FAMILY
   */
  public void onRequest();
}
