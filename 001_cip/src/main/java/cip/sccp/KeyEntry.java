package cip.sccp;

/**
 * One softkey set of the call manager: the 1-based indexes of its softkeys in the softkey
 * template, and the help index of each.
 */
final class KeyEntry
{
    final byte[] buttonIndexes;
    final short[] helpIndexes;

    KeyEntry(byte[] buttonIndexes, short[] helpIndexes)
    {
        this.buttonIndexes = buttonIndexes;
        this.helpIndexes = helpIndexes;
    }
}
