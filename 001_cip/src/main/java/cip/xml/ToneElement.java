package cip.xml;

/**
 * The values of one tone: its Yn values, coefficients, cadence methods, cadence times, cadence
 * repeat counts, repeat count and descriptor.
 */
public interface ToneElement
{
    /** @return the four Yn values. */
    short[] getFrequencies();

    /** @return the four coefficients. */
    short[] getDurations();

    /** @return the eight cadence methods. */
    String[] getNames();

    /** @return the eight cadence times. */
    short[] getAmplitudes();

    /** @return the repeat count. */
    int getLength();

    /** @return the descriptor. */
    short getFlags();

    /** @return the four cadence repeat counts. */
    short[] getOffsets();
}
