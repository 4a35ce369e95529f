package text.pull;

/**
 * Thrown by a {@link PullParser} when its input is not well-formed XML or cannot be read.
 */
public class PullParserException extends Exception {
  /**
   * Creates the exception.
   * @param message what went wrong, with the position in the input
   * @param cause the underlying error, or null
   */
  public PullParserException(String message, Throwable cause) {
    super(message, cause);
  }
}
