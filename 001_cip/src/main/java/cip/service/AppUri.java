package cip.service;

import cip.logger.LogLevel;

/**
 * Parses a URI of the form <b>scheme:type/name[/port]</b>.
 */

public final class AppUri extends ServiceUrl
{
    private String serviceType;
    private String serviceName;
    private int port = 0;

    /**
     * Creates an AppUri.
     * @param strBuffer protocol string
     */
    public AppUri(String strBuffer)
  {
      super( strBuffer );
      parse();
    }

    private void parse()
    {
        try
      {
            String   arg = getUrl();
            // Example: "svc:print/queue/8080" gives i=3, k=9, n=15, so type "print", name "queue"
            // and port 8080. Without a second '/', the rest becomes the name and port is 0.
            int i = arg.indexOf(':');
            int k = arg.indexOf('/', i + 1);
            int n = arg.indexOf('/', k + 1);
            serviceType = arg.substring(i + 1, k);
            if (n == -1)
            {
                serviceName = arg.substring(k + 1, arg.length());
                port = 0;
            }
      else
            {
                serviceName = arg.substring(k + 1, n);
                port = Integer.parseInt (arg.substring(n + 1));
            }
        }
    catch (Exception ex)
        {
      if ((ServiceLog.isLoggable( LogLevel.INFO )))
      {
                ServiceLog.auxLogger.logException (ex);
            }
      ex.printStackTrace();
            serviceType = "";
            serviceName = "";
            port = 0;
        }
    }

    /**
     * Fetches the service type for the URI.
     * @return the service type for the URI.
     */
    public final String getServiceType()
    {
      return serviceType;
    }

    /**
     * Fetches the service name for the URI.
     * @return the service name for the URI.
     */
    public final String getServiceName()
    {
            return serviceName;
    }
}
