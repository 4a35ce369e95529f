/*
 * Receives pushed XML documents and starts the personalization work each one asks for. Only one
 * push request is active at a time, held in settings.pushRequest. After the busy check it requires
 * the personalization property to equal 1, then dispatches on the exact document class to a
 * preview, background or ring-tone handler. Any exception is logged and reported on the request.
 */
package cip.setg;

import cip.system.SystemManager;
import cip.xml.XmlDocument;

class PushRequestHandler
    implements cip.push.XmlDocumentListener
{
    PushRequestHandler( Settings settings )
    {
        this.settings = settings;
    }

    @Override
    public void handleDocument( XmlDocument document,
                                cip.push.PushRequest request )
    {
        try
        {
            // A new request replaces the current one only if none is stored or the stored one is
            // done; otherwise the caller gets "Busy" with 503 and the current request is kept.
            if( settings.pushRequest == null )
                settings.pushRequest = request;
            else if(!settings.pushRequest.isDone())
            {
            	PersonalizationHandler.reportError(request, "Busy", "Processing another request, service unavailable",
                        503);
                return;
            }
            else
                settings.pushRequest = request;

	        cip.props.IntegerProperty proprty = (cip.props.IntegerProperty) SystemManager
                                                .getPropertyManager()
                                                .getProperty(
                                                        "device.settings.config.personalization");

	    	Class docClass = document.getClass();

	    	// The request has already become settings.pushRequest at this point, so a
	    	// disabled-feature reply still leaves it as the current request.
	    	if(proprty.getValue() != 1)
	    	{
	    	    PersonalizationHandler.reportError(request, "Unsupported Operation", "Personalization is disabled",
	    	                            400);
	    	    return;
	    	}

            //setting Preview Picture
            if(docClass == XmlCancelBgPreview.class)
            {
            	if (!cip.cfg.DeviceFeatures.isBackgroundSupported())
            	{
            		PersonalizationHandler.reportError(request, "Unsupported Operation", "Device doesn't support this operation",
            				400);
            		return;
            	}
                // The settings model is notified only when the settings view is visible, but
                // Success is added in either case.
                if(Settings.isVisibleFlag())
                    settings.notifySettingsModel( 6291459, null );
                request.addItemResult("", "Success", 0);
                return;

            }
            if(docClass == XmlSetBackgroundPreview.class)
            {
            	if (!cip.cfg.DeviceFeatures.isBackgroundSupported())
            	{
            		PersonalizationHandler.reportError(request, "Unsupported Operation", "Device doesn't support this operation",
            				400);
            		return;
            	}
                // When visible, the model receives the document wrapped in a
                // PersonalizationRequest; when not, the image is fetched directly and
                // previewListener handles the reply.
                if(Settings.isVisibleFlag())
                    settings.notifySettingsModel( 6291460, new PersonalizationRequest( document, request, null ) );
                else
                {
                    settings.serviceRequest.setListener( settings.previewListener );
                    settings.serviceRequest.send(new cip.service.HttpUrl(((XmlSetBackgroundPreview)document).getImageFile()));
                }
                return;

            }
            //Setting Background Image
            else if(docClass == XmlSetBackground.class)
            {
            	if (!cip.cfg.DeviceFeatures.isBackgroundSupported())
            	{
            		PersonalizationHandler.reportError(request, "Unsupported Operation", "Device doesn't support this operation",
            				400);
            		return;
            	}
                // The handler is not stored; its constructor sends the image request and registers
                // itself as the requestor's listener, so construction starts the download.
                new BackgroundRequest(document, request,settings.serviceRequest);
                return;
            }

            //Setting Preview RingTone
            else if(docClass == XmlSetRingTonePreview.class)
            {
                new RingToneHandler(document, request,settings.serviceRequest);
                return;
            }
            //Setting RingTone
            else if(docClass == XmlSetRingTone.class)
            {
                new RingToneRequest(document, request,settings.serviceRequest);
                return;
            }
            else
            {
            	// Unrecognized documents are answered with result code 0, not an error status.
            	request.addItemResult("", "Unknown XML", 0);
                return;
            }
        }
        catch(Exception ex1)
        {
            // Any exception, including a failed property cast, ends up as an item result carrying
            // the exception text with code 0.
            if ( SettingsLog.isLoggable( cip.logger.LogLevel.ERROR ) )
            {
                SettingsLog.logger.logException( ex1 );
            }

			request.addItemResult("", ex1.toString(), 0);
			return;
        }
    }

    final Settings settings;
}
