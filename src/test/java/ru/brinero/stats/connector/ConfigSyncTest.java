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
            new ConfigSync().run();
            assertTrue(Files.readAllLines(Paths.get("listfiles.ssh")).contains("configsynctest.conf"));
            assertEquals(content, new String(Files.readAllBytes(Paths.get("configsynctest.conf")), StandardCharsets.UTF_8));
        }
        finally {
            Files.delete(conf);
        }
    }
}
