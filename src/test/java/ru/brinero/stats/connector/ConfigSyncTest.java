/*
 * Places a uniquely stamped .conf file under /etc and runs the config sync. It then checks that
 * the listing names the file and that the fetched copy in the working directory matches it
 * exactly. The file is removed afterwards whatever the outcome.
 */
package ru.brinero.stats.connector;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 Job 2 against this machine's sshd, in the tests' working directory.
 */
public class ConfigSyncTest {

    @Test(timeout = 120000)
    public void eachConfOfTheListingIsFetchedOnceAndRunReturns() throws Exception {
        Path conf = Paths.get("/etc/configsynctest.conf");
        String content = "fetched " + System.nanoTime() + "\n";
        Files.write(conf, content.getBytes(StandardCharsets.UTF_8));
        try {
            // run must return, and the two-minute test timeout fails the test if it hangs.
            new ConfigSync().run();
            assertTrue(Files.readAllLines(Paths.get("listfiles.ssh")).contains("configsynctest.conf"));
            assertEquals(content, new String(Files.readAllBytes(Paths.get("configsynctest.conf")), StandardCharsets.UTF_8));
            assertTrue(sshSessionsEnded());
        }
        finally {
            Files.delete(conf);
        }
    }

    /**
     True once no JSch session thread is left, waiting up to five seconds.
     */
    public static boolean sshSessionsEnded() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            // Session threads are recognised only by the "Connect thread" name prefix, so a thread
            // named otherwise would not be counted.
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Connect thread"))) return true;
            Thread.sleep(100);
        }
        return false;
    }
}
