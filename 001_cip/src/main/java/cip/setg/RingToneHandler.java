/*
 * Fetches the ring tone URL from an XmlSetRingTonePreview document as soon as the handler is
 * constructed. It then checks the downloaded file, copies it to a temporary raw file and registers
 * that file for internal playback. Every response, successful or not, ends with notifyCompletion.
 */
package cip.setg;

import cip.http.HttpClientResponse;
import cip.io.FileCopier;
import cip.io.FlashPaths;
import cip.push.Launcher;
import cip.push.PushRequest;
import cip.service.HttpUrl;
import cip.service.XsiRequestor;
import cip.xml.XmlDocument;

import java.io.File;
import java.io.IOException;

public class RingToneHandler extends PersonalizationHandler {
  protected String outputFile = "";

  // largest accepted ring tone size in bytes
  private int maxBytes = 160800;

  private int sampleDivisor = 240;

	public RingToneHandler(XmlDocument document, PushRequest resultSink, XsiRequestor requestor) {
		super(document, resultSink, requestor);
    requestRingTone(); // kick off
	}

  protected void requestRingTone() {
    completionListener = XsiRequestor.getInstance(100);
    completionListener.setListener(this);
		completionListener.send(new HttpUrl(((XmlSetRingTonePreview) document).getRingToneFile()));
 	}

	@Override
	public void onResponse(HttpClientResponse resp) {
    if (resp.getType() == 200) {
      saveAndPlay(resp.getResult(), resp.getUrl());
		} else {
			reportError("InvalidURL",
					resp.getUrl() + "  " + resp.getType(), 400);
		}
    notifyCompletion();
  }

  /**
   * The temporary name is created only once per handler, so repeated calls overwrite the same
   * file.
   */
  protected boolean saveAndPlay(String flashPath, String canonicalURL) {
    if (!validateRingTone(flashPath, canonicalURL)) {
      return false;
    }

    if(outputFile.equals("")) {
      outputFile = FileCopier.tempName() + ".raw";
    }

    try {
      FileCopier.copy(flashPath, outputFile);
      Launcher.registerWithDefault("PlayInternal:" + FlashPaths.resolve(outputFile));
      resultSink.addItemResult("", "Success", 0);
      return true;
    } catch(IOException e) {
      e.printStackTrace();
      reportInvalidResource(" Ring Tone Copy Failed: " + canonicalURL);
    } 

    return false;
  }

  /**
   * Files larger than 160800 bytes, or whose size is not a multiple of 240, are rejected. A
   * 1000-byte file leaves a remainder of 160 and fails, while 160800 itself is 670 × 240 and
   * passes. A missing file has length 0 and passes both checks.
   */
  protected boolean validateRingTone(String flashPath, String imageUrl) {
   File f = new File(FlashPaths.resolve(flashPath));

    long size = f.length();

    if(size > maxBytes) {
      reportInvalidResource(" Ring Tone Too Large: " + imageUrl + "  Size is " + size);
      return false;
    }  

    if(size % sampleDivisor != 0) {
      reportInvalidResource(" Invalid Ring Tone: Number of Ring samples in the ring not evenly divisible by 240: " + imageUrl);
      return false;
    }

    return true;
  }
}
