/*
 * Resource wrapping a SoftkeyManager; it is enabled exactly when a manager is held, both at
 * construction and on every setResource.
 */
package cip.app;

import cip.system.Resource2;

final class ResourceHolder extends Resource2 {

    private SoftkeyManager resource;

    public ResourceHolder(String name, SoftkeyManager resource) {
        super(name, resource != null);
        setResource(resource);
    }

    public SoftkeyManager getResource() {
        return resource;
    }

    public void setResource(SoftkeyManager resource) {
        this.resource = resource;
        setEnabled(resource != null);
    }

    protected void onDeactivated() {
        if ( resource != null ) {
            // On deactivation the held manager is given an empty item list and null.
            resource.setItems( new FeatureHandle[0], null );
        }
    }

}
