package cip.xml;

/**
 * An inline image of an XML object: width x height pixels of depth bits each (1 or 2), packed
 * into bytes row by row.
 */
public final class ImageData
{
    public final int width;
    public final int height;
    public final int depth;
    public final byte[] pixels;

    /**
     * @param width the width in pixels
     * @param height the height in pixels
     * @param depth the bits per pixel, 1 or 2
     * @param data the packed pixels
     * @throws ImageDataException if the sizes are not positive, the depth is neither 1 nor 2, or the
     *             data is shorter than the pixels need
     */
    public ImageData(int width, int height, int depth, byte[] data) throws ImageDataException
    {
        if (width <= 0 || height <= 0 || (depth != 1 && depth != 2))
        {
            throw new ImageDataException("bad image size " + width + "x" + height + "x" + depth);
        }
        if (data == null || data.length < (width * height * depth + 7) / 8)
        {
            throw new ImageDataException("image data too short");
        }
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.pixels = data;
    }
}
