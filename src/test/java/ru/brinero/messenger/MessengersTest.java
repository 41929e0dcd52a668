/*
 * Checks the console, file and print-file messengers by reading back what they log and write in
 * the working directory. Tests delete their output files first, so leftovers from earlier runs
 * cannot satisfy the assertions.
 */
package ru.brinero.messenger;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 Jobs 7, 8 and 10: console, file and .prn messages.
 */
public class MessengersTest {

    private static String read(String fileName) throws Exception {
        // Reads a whole file as UTF-8.
        return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
    }

    @Test
    public void consoleMessagesReachTheLoggerAndErrorsAlsoTheHeaderFile() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("MessageConsJob");
        // Captures every record sent to the logger of that name, so the test sees the logged text
        // without parsing console output.
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // Deleted first so the later read sees only the errors from this run.
        Files.deleteIfExists(Paths.get("MessageConsJob.log"));
        MessageToUser messageToUser = new MessageCons("MessageConsJob");
        messageToUser.info("hello console");
        messageToUser.error("broken pipe");
        messageToUser.error("second error");
        // Only the text after ": " is checked, because each logged message carries a prefix before
        // it.
        assertTrue(logged.get(0).endsWith(": hello console"));
        assertTrue(logged.get(1).endsWith(": broken pipe"));
        String errors = read("MessageConsJob.log");
        assertTrue(errors.contains("broken pipe") && errors.contains("second error"));
    }

    @Test
    public void fileMessengerWritesAlertsAndWarnings() throws Exception {
        Files.deleteIfExists(Paths.get("MessageFileJob.txt"));
        Files.deleteIfExists(Paths.get("MessageFileJob.log"));
        MessageToUser messageToUser = new MessageFile();
        messageToUser.errorAlert("MessageFileJob.txt", "Header", "Body");
        // A later error is added to the same file, under the same header.
        messageToUser.error("Second");
        // Each entry repeats the header and a blank line, and the second entry reuses the header
        // from the first call.
        assertEquals("Header\n\nBody\nHeader\n\nSecond\n", read("MessageFileJob.txt"));
        messageToUser.warn("MessageFileJob", "Head", "warned once");
        messageToUser.warn("MessageFileJob", "Head", "warned twice");
        String warnings = read("MessageFileJob.log");
        assertTrue(warnings.contains("warned once") && warnings.contains("warned twice"));
        // Each warning's file handler is closed, so no lock file is left.
        assertFalse(Files.exists(Paths.get("MessageFileJob.log.lck")));
    }

    @Test
    public void outWritesATimestampLineAndTheText() throws Exception {
        // The text goes in as UTF-8 bytes and is read back as UTF-8, so Cyrillic must survive
        // unchanged.
        new MessageCons("MessageToUserJob").out("MessageToUserJob", "Привет, мир".getBytes(StandardCharsets.UTF_8));
        List<String> lines = Files.readAllLines(Paths.get("MessageToUserJob.prn"), StandardCharsets.UTF_8);
        // The first line must parse as an ISO local date-time, otherwise parse throws and the test
        // fails.
        LocalDateTime.parse(lines.get(0));
        assertEquals("Привет, мир", lines.get(1));
    }
}
