/*
 * Invisible widget that only forwards pointer press, drag, release and exit events to its
 * PointerListener; paint and refresh draw nothing. Its event endpoint is created on the first
 * getListener() call from the listener's queue manager and released in detach().
 */
package cip.g3.display;

import cip.system.QueueManager;

public class ControlWidget extends Widget implements Painter, 
                                                            HasListener
{
    private PointerListener handler;
    private Pen timerHandle;

    public ControlWidget(PointerListener pointerListener,
                         Container container, Rect dims, Point pos)
    {
        super(pointerListener, container, dims, null, pos);
        this.handler = pointerListener;
    }

    @Override
    public void paint(boolean postUpdate)
    {
        //Does nothing
    }

    @Override
    public void refresh()
    {
        //Does nothing
    }

    @Override
    public void setRect(Rect rect)
    {
        // Only stores the rect; nothing is repainted because this widget draws nothing.
        this.bounds = rect;
     }
    

    @Override
    public Pen getListener()
    {
        // While the listener has no queue manager this returns null, and the next call tries
        // again.
        if(this.timerHandle == null)
        {
            QueueManager queue = 
               this.handler.getQueueManager();
            if(queue != null)
            {
                this.timerHandle = (Pen)
                   queue.createEndpoint(new WidgetSink(this), 
                                                HasListener.ENDPOINT_TYPE);
            }
        }
        return this.timerHandle;
    }

    
    @Override
    public void detach()
    {
        if(this.timerHandle != null)
        {
            this.handler.getQueueManager().releaseEndpoint(
                                                      this.timerHandle);
        }
        super.detach();
    }

    @Override
    public void pointerPressed(int button, Point disp)
    {
        this.handler.onPress(disp);
    }

    @Override
    public void pointerDragged(int button, Point disp)
    {
        this.handler.onDrag(disp);
    }

    @Override
    public void pointerReleased(Point disp)
    {
        this.handler.onRelease(disp);    
    }
    
    @Override
    public void pointerExited()
    {
       this.handler.onExit();
   }

}
