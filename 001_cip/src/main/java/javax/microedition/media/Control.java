package javax.microedition.media;

/**
 * A Control object controls some media processing functions of a Player (for example its
 * volume).
 */
public interface Control
{
}
