/*
 * Turns edges given in the order left, right, top, bottom into a Rect; for example, left 10 and
 * right 30 give width 20.
 */
package cip.ui.view;

import cip.g3.display.Rect;

public final class RectFactory {
     public static Object createRect(int left,int right,int top, int bottom) {
          Rect rect = new Rect(left,top,right - left, bottom - top);
          return rect;
     }
}
