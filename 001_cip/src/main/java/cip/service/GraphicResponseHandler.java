package cip.service;

import cip.ui.view.GraphicObject;
import cip.ui.view.GraphicSource;
import cip.http.HttpClientResponse;
import cip.io.FileStore;
import cip.logger.LogLevel;

import java.io.FileNotFoundException;

/**
 * The GraphicResponseHandler is a helper class which saves the image of
 * a graphic response to a file and builds a graphic model from it.
 *
 */
final class GraphicResponseHandler {

  /**
   * The name of the temporary file used to save the data for the
   * graphics response image.
   */
  private String filePath = "";

  /**
   * Saves the body of a graphic response (status 9) to a new PNG file,
   * unless a file has already been saved.
   *
   * @param response the graphics response for the service.
   * @return true if the file was written.
   */
  public boolean saveGraphic(HttpClientResponse response) {
    // Only a status 9 response is saved, and only while no file is recorded. After a save, later
    // calls return false until deleteFile clears filePath.
    if (filePath.equals("") && response.getStatusCode() == 9) {

    // filePath is set before writing. If the write fails, the path stays recorded, so later saves
    // are skipped until deleteFile runs.
    filePath = FileStore.newFileName() + ".png";
      try {
 	    FileStore.writeFile(response.getBody(), filePath);
	        return true;
        } catch(FileNotFoundException e) {
	    if (ServiceLog.isLoggable(LogLevel.ERROR))
          ServiceLog.auxLogger.error("XsiGraphicResponse", "?", "FileNotFoundException, "+e.toString());
	        return false;
        }
    }
     return false;
  }

   /**
   * Creates a new graphic model for the saved image.
   *
   * @param width the proposed width for the graphic component containing the
   *              image.
   * @param height the proposed height for the graphic component containing the
   *               image.
   */
  GraphicObject createGraphicObject(int width, int height) {
    // This uses whatever filePath currently holds, which is empty if nothing has been saved.
    return new GraphicObject(width, height, GraphicSource.of(filePath, false));
  }


  /**
   * Deletes the file used to contain the received data, cleaning up any
   * local resources used.
   */
  public void deleteFile() {
    // The empty check lets deleteFile be called repeatedly; only the first call after a save
    // deletes anything.
    if(filePath.length()>0)
    {
      FileStore.deleteFile(filePath);
      filePath = "";
    }
  }
}
