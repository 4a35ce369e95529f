/*
 * Enumerates RMS records by passing every hasMoreElements and nextElement call straight to one
 * RmsRecordEnumeration, which is created with this object and never replaced.
 */
package cip.props;

public final class RmsPropertyStore$myEnumeration extends PropertyStore$myEnumeration
{

    private final RmsRecordEnumeration enumerator 
            = new RmsRecordEnumeration();

    /**
     * Package level constructor.
     */
    protected RmsPropertyStore$myEnumeration() { 
        super();
    }
    
    @Override
    public boolean hasMoreElements() {
        return enumerator.hasMoreElements();
    }

    @Override
    public Object nextElement() {
        return enumerator.nextElement();
    }
}
