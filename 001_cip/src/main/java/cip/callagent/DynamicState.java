package cip.callagent;

/**
 * Data of a DynamicObject: its number (width), feature code, priority (height), the count and
 * level it shows, and its display kind (depth).
 */
final class DynamicState
{
    final int width;
    final int code;
    final int height;
    int count;
    int level;
    final int depth;

    DynamicState(int width, int code, int height, int count, int level, int depth)
    {
        this.width = width;
        this.code = code;
        this.height = height;
        this.count = count;
        this.level = level;
        this.depth = depth;
    }
}
