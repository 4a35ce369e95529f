/*
 * Reads a stat name, channel id and enabled flag, then reports the current streaming statistics to
 * the primary connection. It takes the active stat index, or the default one when the active index
 * is -1, fetches that set of values and, when detailed stats are enabled, adds a
 * semicolon-separated key=value summary. A null value array means nothing is reported; media
 * handler errors are only logged.
 */
package cip.sccp;

import cip.mmgr.MediaManagerException;
import cip.mmgr.NativeStreamingStatProperty;

import java.io.IOException;

final class QualityStatReportMessage extends BaseMessage
{
    private String statName;
    private int channelId;
    private boolean enabled;

    @Override
    void readFields(DataReader dc) throws IOException
    {
        statName = dc.readString(24);
		if (dc.getVersion() >= 19)
        {
            // From reader version 19 one byte follows the stat name and is skipped.
            dc.skip(1);
        }
        channelId = dc.readInt();
		enabled = dc.readBoolean();
    }
        
    @Override
    void execute()
    {
        try
        {
            int activeStatIndex = getMediaHandler().getActiveStatIndex();

            // If active stats instance not set, use the default instance
            if (activeStatIndex == -1)
            {
                activeStatIndex = getMediaHandler().getDefaultStatIndex();
            }
            int stats[] = getMediaHandler().getStatValues(activeStatIndex);

            // No values for the chosen index: skip the report entirely.
            if (stats != null)
            {
                if(getPrimaryConnection().isDetailedStatsEnabled())
                {
                    StringBuilder sb = new StringBuilder();
                    // Entries use stat array indices 54 to 62, formatted with a second argument of
                    // 0 for the MLQK fields and 1 for the ICR and CCR fields; ICR reads index 61
                    // and CCR index 60.
                    sb.append( "MLQK="   ).append(NativeStreamingStatProperty.formatFloat(stats[56],0)).append(";");
                    sb.append( "MLQKav=" ).append(NativeStreamingStatProperty.formatFloat(stats[57],0)).append(";");					
                    sb.append( "MLQKmn=" ).append(NativeStreamingStatProperty.formatFloat(stats[58],0)).append(";");
                    sb.append( "MLQKmx=" ).append(NativeStreamingStatProperty.formatFloat(stats[59],0)).append(";");					
                    sb.append( "ICR="    ).append(NativeStreamingStatProperty.formatFloat(stats[61],1)).append(";"); 
                    sb.append( "CCR="    ).append(NativeStreamingStatProperty.formatFloat(stats[60],1)).append(";");
                    sb.append( "ICRmx="  ).append(NativeStreamingStatProperty.formatFloat(stats[62],1)).append(";");					
                    sb.append( "CS="     ).append(stats[54]).append(";"); 
                    sb.append( "SCS="    ).append(stats[55]).append(";"); 
                    // Falls back to "0.0" when stat string 3 is null; this last entry has no
                    // trailing semicolon.
                    sb.append( "MLQKvr=" ).append(getMediaHandler().getStatString(3) == null ? "0.0" : getMediaHandler().getStatString(3));

                    // Both branches pass the same core values, indices 2, 40, 1, 41, 6, 3 and 15
                    // in that order.
                    getPrimaryConnection().reportQualityStats(statName, channelId, 
                    						enabled,
                                            stats[2], stats[40], stats[1], stats[41],
                                            stats[6], stats[3], stats[15],
                                            sb.toString());
                }
                else
                {
                    getPrimaryConnection().reportQualityStats(statName, channelId, 
                    						enabled,
                                            stats[2], stats[40], stats[1], stats[41],
                                            stats[6], stats[3], stats[15]);
                } 
            }
        }
        catch(MediaManagerException e)
        {
            Logger.error( getClass().getName(), e.toString());
        }
        catch( cip.system.WaitFailedException e )
        {
            Logger.error( getClass().getName(), " closeEgressChannel" + e.toString());
        }

    }
}
