package cip.callagent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The call features that have a manager, by feature id. A feature id counts as enabled while one
 * of its registered features is enabled, or when no feature with the id is registered.
 */
final class FeatureRegistry
{
    private static final FeatureRegistry instance = new FeatureRegistry();

    private final Hashtable features = new Hashtable();

    static FeatureRegistry getInstance()
    {
        return instance;
    }

    synchronized void register(CallFeature feature, int featureId)
    {
        Integer key = new Integer(featureId);
        Vector list = (Vector) features.get(key);
        if (list == null)
        {
            list = new Vector();
            features.put(key, list);
        }
        if (!list.contains(feature))
            list.addElement(feature);
    }

    synchronized void unregister(CallFeature feature, int featureId)
    {
        Vector list = (Vector) features.get(new Integer(featureId));
        if (list != null)
        {
            list.removeElement(feature);
            if (list.isEmpty())
                features.remove(new Integer(featureId));
        }
    }

    synchronized boolean isFeatureEnabled(int featureId)
    {
        Vector list = (Vector) features.get(new Integer(featureId));
        if (list == null)
            return true;
        for (int i = 0; i < list.size(); i++)
            if (((CallFeature) list.elementAt(i)).isEnabled())
                return true;
        return false;
    }
}
