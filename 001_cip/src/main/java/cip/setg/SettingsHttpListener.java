/*
 * Receives the outcome of the preview image download and reports it on settings.pushRequest. A 200
 * reply with a valid image adds Success and shows a preview: opened through the presence component
 * and raised when settings are inactive, or pushed onto the overview's front model when active.
 * onStatus, non-200 replies and onError are all reported as "InvalidURL".
 */
package cip.setg;

import cip.http.HttpClientResponse;

class SettingsHttpListener
    implements cip.http.HttpResponseInterface
{
    SettingsHttpListener( Settings settings )
    {
        this.settings = settings;
    }

    @Override
    public void onStatus( int status )
    {
        // Any status passed here is reported as a failure with code 400.
        PersonalizationHandler.reportError(settings.pushRequest,"InvalidURL",
                "Reason is " + status, 400);
    }

    @Override
    public void onResponse( HttpClientResponse response )
    {
        if( response.getType() == 200 )
        {
            if( PersonalizationHandler.validateImage( settings.pushRequest, response.getResult() ))
            {
            	// Success is recorded before the preview is shown.
            	settings.pushRequest.addItemResult("", "Success", 0);

                if(!settings.isActive())
                {
                    settings.presenceComponent.open( new cip.ui.view.AppRequest( cip.localization.Phrases.getPhrase( 697 ), new PersonalizationRequest( null, settings.pushRequest, response.getResult()), PreviewItemFactory.class, "", SettingsItemFactory.INSTANCE, 0) );
                    settings.raise();
                }
                else
                {
                     ((Settings)settings).overview.group.getFrontModel().show( new PreviewItemFactory().createLink( new PersonalizationRequest( null, settings.pushRequest, response.getResult()), cip.localization.Phrases.getPhrase( 697 ), ((Settings)settings).overview.getContainer(), new cip.app.AppDescriptor("",true,0,new PersonalizationRequest( null, settings.pushRequest, response.getResult()),0) ));
                    // An active settings screen is raised only when it lacks focus.
                    if(!settings.isInFocus())
                    {
                        settings.raise();
                    }
                }
            }
        }
        else
        {
            // Set result to error
            PersonalizationHandler.reportError(settings.pushRequest,"InvalidURL",
                    response.getUrl() + " - Http Error code : "
                            + response.getType(), 400);
        }
    }

    /**
     * Reported with code 401, unlike the 400 used for non-200 replies and status callbacks.
     */
    @Override
    public void onError( HttpClientResponse response )
    {
        // Set result to error

        PersonalizationHandler.reportError(settings.pushRequest,"InvalidURL",
            response.getUrl() + " - Http Error code : " + response.getType(),
                401);
    }

    @Override
    public void onFullyRegistered()
    {
    }


    final Settings settings;
}
