package cip.appstatus;

import cip.ui.view.ResultProvider;

/**
 * Status data shown by the status view: an image together with
 * a text and a timer value.
 *
 */
public interface StatusInfo
	extends ResultProvider
{
    /**
     * Timer value in seconds. When it is 0, StatusImageView shows a static clock.
     */
    public int getTimer2();
    public String getText2();

}
