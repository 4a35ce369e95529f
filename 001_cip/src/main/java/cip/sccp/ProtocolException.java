package cip.sccp;

/**
 * The call control protocol cannot go on: a message came where it cannot be handled. The code
 * tells why.
 */
final class ProtocolException extends RuntimeException
{
    final int code;

    ProtocolException(String message, int code)
    {
        super(message + " (" + code + ")");
        this.code = code;
    }
}
