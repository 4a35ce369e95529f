/*
 * Receives the outcome of an HTTP request made for a personalization push and reports it on the
 * PushRequest. A response records a "Success" item result, while either error callback sends an
 * "InvalidURL" ResultEntry with code 3 and the HTTP status or response type. Every outcome then
 * calls notifyCompletion, which removes this handler from the XsiRequestor it was given. Static
 * helpers also check an image file's size and whether it decodes, reporting an "InvalidResource"
 * result with status 400 when a check fails.
 */
package cip.setg;

import cip.g3.display.Resource;
import cip.http.HttpClientResponse;
import cip.xml.XmlDocument;

import java.io.File;

public class PersonalizationHandler implements cip.http.HttpResponseInterface
{
    protected XmlDocument document = null;
    protected cip.push.PushRequest resultSink = null;
    protected cip.service.XsiRequestor completionListener = null;
    protected cip.xml.XmlMessage emptyResult = null;

    public PersonalizationHandler( XmlDocument doc, cip.push.PushRequest request, cip.service.XsiRequestor listener )
    {
        this.document = doc;
        resultSink = request;
        this.emptyResult = new cip.xml.XmlMessage( "", "" );
        this.completionListener = listener;
    }

    public void notifyCompletion()
    {
        // A null listener is allowed; the removal is then skipped.
        if( completionListener != null )
        {
            completionListener.removeListener( this );
        }
    }

    @Override
    public void onResponse( HttpClientResponse response )
    {
        resultSink.addItemResult( "", "Success", 0 );
        notifyCompletion();
    }

	@Override
	public void onStatus(int httpStatusCode) 
	{
		this.reportError( "InvalidURL", " Http Failed ", httpStatusCode);
		notifyCompletion();
		
	}

    @Override
    public void onError( HttpClientResponse response )
    {
        // The response's type is passed in the place where onStatus passes an HTTP status code.
        this.reportError( "InvalidURL", " Http Auth Failed ", response.getType() );
        notifyCompletion();
    }
   
    @Override
    public void onFullyRegistered()
    {
    }
   
    protected void reportError( java.lang.String errorString, java.lang.String resultDesc, int httpError )
    {
        reportError( resultSink, errorString, resultDesc, httpError );
    }

    /**
     * Static so that validateImage can report against a request without a handler instance; the
     * log line is written only when WARN is enabled, but the response is always sent.
     */
    protected static void reportError( cip.push.PushRequest resultSink, java.lang.String errorString, java.lang.String resultDesc, int httpError )
    {
        if( SettingsLogger.isLevelEnabled( cip.logger.LogLevel.WARN )  )
             SettingsLogger.auxLoggerService.trace( "PersonalizationHandler", "?", "Personalization Error: type: " + errorString + " " + resultDesc + " Http Error code " + httpError );
        resultSink.respondWith( new cip.xml.XmlMessage( errorString, resultDesc ), 3, httpError );
    }

    protected void reportInvalidResource( java.lang.String resultDesc )
    {
        reportInvalidResource( resultSink, resultDesc );
    }

    protected static void reportInvalidResource( cip.push.PushRequest resultSink, java.lang.String resultDesc )
    {
        if( SettingsLogger.isLevelEnabled( cip.logger.LogLevel.WARN )  )
            SettingsLogger.auxLoggerService.trace( "PersonalizationHandler", "?", "Personalization Error, Type: InvalidResource : Data : " + resultDesc );
        resultSink.respondWith( new cip.xml.XmlMessage( "InvalidResource", resultDesc ), 3, 400 );
    }

    public static boolean isWithinSizeLimit( String fpath ) 
    {
        String path = cip.io.FlashPaths.resolve( fpath );
        File lclFile = new File( path );
        long fileSize = lclFile.length(); //File byte size
        // The limit is 250000 bytes and the test is strictly greater, so a 250000-byte file passes
        // and a 250001-byte one fails; a missing file has length 0 and passes.
        int maxSize = 250000; //Should be 250kb 250*1000

        if( fileSize > maxSize )
        {
            return false;
        }
        return true;
    }

    public static boolean validateImage( cip.push.PushRequest request, String path ) 
    {
        if (!isWithinSizeLimit(path)) 
        {
            reportInvalidResource( request, "Image Too Large" );
            return false;
        }

        // Size is checked first, so oversized files are never decoded; the resource is released
        // whether or not decoding succeeded.
        Resource image = (Resource)cip.ui.view.ResourceFactory.createResource( path, false );
        if( !image.isValid() )
        {
            image.release();
            reportInvalidResource( request, "Unable to Decode" );
            return false;
        }
        image.release();
        return true;
    }
}
