/*
 * Declares what both calendar views offer: sizing, layout, painting, traversal, date changes,
 * commit, month steps and pointer and key input. CalendarGridView and TimeSpinnerView implement
 * it, and each leaves as empty bodies the calls it does not use.
 */
package cip.midp.ui;

import cip.g3.display.Container;
import cip.g3.display.Point;
import cip.g3.display.Rect;

import java.util.Date;

interface CalendarComponent {

    public void setBounds(int x, int y);
    
    public int getHeight(int w);
    
    public void layoutChildren(Rect bounds);
    
    public void paint(Container container, Rect bounds, Rect clip);
    
    public boolean traverse(int dir, int secondary, int count, int[] vec);
    
    public void reset();
    
    public void setDate(Date newDate);
    
    public void commit();
    
    public void previousMonth();
    
    public void nextMonth();
    
    public void pointerClicked(Point point);
    
    public void pointerReleased(Point point, boolean isOverQuietZone);
    
    public void pointerPressed(Point point, boolean isOverQuietZone);
    
    public void keyReleased(int keyCode);
    
    public void keyPressed(int keyCode);
}
