/*
 * Immutable value that carries a menu node and its column and row into MenuFactory.
 */
package cip.ui.view;

public final class MenuItemSpec
{
    public final FeatureList node;
    /**
     * The indices are package-private, so only this package reads them, and MenuFactory passes
     * them on.
     */
    final int columnIndex;
    final int rowIndex;

    public MenuItemSpec( FeatureList node, final int columnIndex,
                         final int rowIndex )
    {
        this.node = node;
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }
}
