/*
 * Static table of index groups, whose first group, 4 and 8, matches ItemAdapter's handled indices.
 */
package cip.midp.ui;

public final class KeyGroups
{
    static final int[][] keyGroups = {{4, 8},
                                      {6},
                                      {3, 7, 2},
                                      {1},
                                      {5}};
}
