package cip.service;

import cip.ui.view.ImageSlot;
import cip.ui.view.ResourceFactory;
import cip.ui.view.ResultProvider;
import cip.http.HttpClientResponse;
import cip.io.FilePaths;
import cip.io.FileStore;
import cip.logger.LogLevel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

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
    if (filePath.equals("") && response.getType() == 200) {

    // filePath is set before writing. If the write fails, the path stays recorded, so later saves
    // are skipped until deleteFile runs.
    filePath = FileStore.newFileName() + ".png";
      try {
 	    FileStore.writeFile(Files.readAllBytes(Paths.get(FilePaths.resolve(response.getResult()))), filePath);
	        return true;
        } catch(IOException e) {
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
   * @param x where the image is placed in the graphic component (-1: centred).
   * @param y where the image is placed in the graphic component (-1: centred).
   */
  ResultProvider createGraphicObject(final int x, final int y) {
    // This uses whatever filePath currently holds, which is empty if nothing has been saved.
    final Object image = ResourceFactory.createResource(filePath, false);
    return new ResultProvider() {
      public ImageSlot getResult() {
        return new ImageSlot(x, y, image);
      }
    };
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
