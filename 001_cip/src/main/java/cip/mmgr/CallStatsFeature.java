/*
 * Shows the statistics of the call's media stream (the active one, else the last one) on the
 * media manager's status line: packets and octets received and sent.
 */
package cip.mmgr;

import cip.app.AppDescriptor;
import cip.localization.Phrases;

public class CallStatsFeature extends AppDescriptor
{
	public CallStatsFeature ()
	{
		super ("CallStatistics", true, 0, null);
	}

	public void performAction (int reason)
	{
		MediaManagerModel model = MediaManager.getMediaManagerModel ();
		if (model == null)
			return;
		int stream = model.getActiveStream ();
		if (stream == -1)
			stream = model.getLastActiveStream ();
		if (stream == -1)
		{
			model.showMessage (Phrases.getPhrase (341), 3000L, 0);
			return;
		}
		int[] s = model.getStreamStatistics (stream);
		model.showMessage ("RxPkts " + s[1] + " TxPkts " + s[2] + " RxOct " + s[41] + " TxOct " + s[40], 5000L, 0);
	}
}
