/*
 * Builds the messages of HttpTask's message family, with a null source. int arguments are boxed as
 * Integer, and all arguments are stored as ordered parameters. Each constructor fixes a parameter
 * layout that HttpQueueSink reads back by position for the matching id. A layout and the sink's
 * casts must therefore change together.
 */
package cip.http;

import cip.system.ParameterizedMessage;

final class HttpRequestMessage extends ParameterizedMessage {

    HttpRequestMessage(
        short id,
        int param1,
        int param2,
        int param3,
        int param4,
        String[] names,
        String[] values
    ) {
        // The name and value arrays are copied into a HeaderHolder, so later changes to the
        // caller's arrays do not reach the message. A null array becomes an empty one.
        super(HttpTask.messageFamily, null, id,
              new Integer(param1),
              new Integer(param2),
              new Integer(param3),
              new Integer(param4),
              new HeaderHolder(names, values)
        );
    }

    HttpRequestMessage(
        short id,
        int param1,
        int param2,
        int param3
    ) {
        super(HttpTask.messageFamily, null, id,
              new Integer(param1),
              new Integer(param2),
              new Integer(param3)
        );
    }

    HttpRequestMessage(
        short id,
        String param1
    ) {
        // Single-string layout, as read by the sink for ids such as 4, 5, 11, 13, 14, 15 and 16.
        super(HttpTask.messageFamily, null, id, param1);
    }

    HttpRequestMessage(
        short id
    ) {
        super(HttpTask.messageFamily, null, id);
    }

    HttpRequestMessage(
        short id,
        int param1
    ) {
        super(HttpTask.messageFamily, null, id,
              new Integer(param1));
    }

    /**
     * Layout for id 1. param7 must not be null, because the sink calls equals on it; pass "" to
     * mean no authentication URL.
     */
    HttpRequestMessage(
        short id,
        HttpClientConnection param1,
        int param2,
        int param3,
        String param4,
        String param5,
        int param6,
        String param7
    ) {
        super(HttpTask.messageFamily, null, id,
              param1,
              new Integer(param2),
              new Integer(param3),
              param4,
              param5,
              new Integer(param6),
              param7);
    }

    HttpRequestMessage(
        short id,
        HttpClientResponse param1,
        int param2,
        int param3,
        String param4,
        String param5
    ) {
        // For id 10 the sink reads only param1, the response.
        super(HttpTask.messageFamily, null, id,
              param1,
              new Integer(param2),
              new Integer(param3),
              param4,
              param5);
    }
}
