/*
 * Adds a record to a newly opened record store, closes it and checks the flash/rms folder under
 * StartedProgram.dataFolder(); it then reopens the store without creating it and expects the same
 * single record under the same id, deleting the store afterwards.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.system.StartedProgram;

import java.io.File;

import org.junit.Test;

/** A record store keeps its records on flash; they are there again after closing and reopening it. */
public class RecordStoreTest {

    @Test
    public void recordsSurviveCloseAndReopen() throws Exception {
        StartedProgram.start();
        RecordStore rs = RecordStore.openRecordStore("misctest", true);
        byte[] data = "hello rms".getBytes("UTF-8");
        int id = rs.addRecord(data, 0, data.length);
        assertArrayEquals(data, rs.getRecord(id));
        rs.closeRecordStore();
        assertTrue(new File(StartedProgram.dataFolder(), "flash/rms").isDirectory());

        // false here means the store must already exist, so this open proves the first one was
        // kept.
        rs = RecordStore.openRecordStore("misctest", false);
        try {
            assertEquals(1, rs.getNumRecords());
            assertArrayEquals(data, rs.getRecord(id));
        } finally {
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("misctest");
        }
    }
}
