/*
 * Writes a push response's body text into a file under the base directory and reports the outcome
 * to the HTTP task through updateCgi. The constructor opens the file and looks up the task
 * interface. finish writes, flushes and closes the file, then reports the given status and reason.
 * If the file could not be opened or written, finish reports 0 and 3 instead.
 */
package cip.http;

import cip.io.IoPaths;
import cip.io.XmlOutput;
import cip.push.PushResponse;
import cip.system.SystemManager;

import java.io.IOException;

final class FileResponseWriter extends PushResponse {
    
    private XmlOutput writer;
    private HttpTaskInterface taskInterface;
    
    public FileResponseWriter(int requestId, String filename) {
        super(requestId);

        try {
            writer = new XmlOutput(IoPaths.BASE_DIR + filename);
        } catch (IOException e) {
            // A null writer is how finish knows to skip writing and report failure.
            writer = null;
        }

        this.taskInterface = (HttpTaskInterface)SystemManager.getModuleForClass(HttpTaskInterface.class).getInterface(HttpTaskInterface.class);
    }
    
    public void finish(int id, int status, int reason) {
	if (writer == null) {
            taskInterface.updateCgi(id, 0, 3);
	} else {
            try {
            	writer.write(getBodyText());
            	writer.flush();
            	writer.close();
                taskInterface.updateCgi(id, status, reason);
            } catch (IOException e) {
                // The writer is closed again so the file is not left open after a failed write;
                // errors from this close are ignored.
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
                taskInterface.updateCgi(id, 0, 3);
            }    	
	}
    }

}
