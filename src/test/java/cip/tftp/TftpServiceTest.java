package cip.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cip.io.FilePaths;
import cip.io.TempFileNamer;
import cip.system.StartedProgram;
import cip.system.SystemManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** The TFTP client API fetches a file from the TFTP server into a local file and calls the listener back. */
public class TftpServiceTest implements TftpListener {
    private final LinkedBlockingQueue results = new LinkedBlockingQueue();
    private TftpClient tftp;

    @Before
    public void start() throws Exception {
        StartedProgram.start();
        tftp = (TftpClient) SystemManager.getModuleForClass(TftpClient.class).getInterface(TftpClient.class);
    }

    public void transferComplete(String source, String destination, int status) {
        results.add(source + "|" + destination + "|" + status);
    }

    @Test
    public void fileIsFetchedIntoTheLocalFile() throws Exception {
        String dest = TempFileNamer.createName("fetched");
        tftp.getFile("SEP000000000001.cnf.xml", dest, this);
        assertEquals("SEP000000000001.cnf.xml|" + dest + "|0", results.poll(10000, TimeUnit.MILLISECONDS));
        byte[] served = Files.readAllBytes(new File("test-classes/tftp/SEP000000000001.cnf.xml").toPath());
        assertArrayEquals(served, Files.readAllBytes(new File(FilePaths.resolve(dest)).toPath()));
        TempFileNamer.delete(dest);
    }

    /** A file the server does not have: the listener gets 7 (file not found) and no local file is left. */
    @Test
    public void missingFileReportsNotFound() throws Exception {
        String dest = TempFileNamer.createName("fetched");
        tftp.getFile("NoSuchFile.cnf.xml", dest, this);
        assertEquals("NoSuchFile.cnf.xml|" + dest + "|7", results.poll(10000, TimeUnit.MILLISECONDS));
        assertFalse(new File(FilePaths.resolve(dest)).exists());
    }
}
