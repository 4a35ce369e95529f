package cip.http;

/**
 * One name and value of a request: a header line, or a cookie of the Cookie header.
 */
final class HeaderEntry
{
    private final String name;
    private final String value;

    HeaderEntry(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    String getName()
    {
        return name;
    }

    String getValue()
    {
        return value;
    }
}
