/*
 * Base for servlets that ServletTask creates by reflection and runs through service. service
 * dispatches on the request's method value: 1 calls init, 3 calls destroy, and any other value
 * does nothing. An exception from either is written as text into resp, which is sent with delay 3;
 * ServletTask calls send on resp again afterwards.
 */
package cip.http;

public abstract class MicroServlet
{
    private String name;

    private ServletContext config;

    public String getName()
    {
        return name;
    }

    protected void setName(String paramString)
    {
        name = paramString;
    }

    protected void setConfig(ServletContext paramServletConfig)
    {
        config = paramServletConfig;
    }

    public void service(HttpRequest2 request, HttpRequest resp)
    {
        int method = request.getMethod();

        try
        {
            switch (method)
            {
            case 1:
            {
                init(request, resp);
                break;
            }

            case 3:
            {
                destroy(request, resp);
                break;
            }

            }

        }
        catch (Exception ex)
        {
            resp.setDelay(3);
            resp.openWriter().write(ex.toString());
            resp.send();
        }

    }

    public abstract void init(HttpRequest2 req, HttpRequest resp);

    public abstract void destroy(HttpRequest2 req, HttpRequest resp);


}
