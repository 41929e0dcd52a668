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
import static org.junit.Assert.assertTrue;

/**
 Jobs 7, 8 and 10: console, file and .prn messages.
 */
public class MessengersTest {

    private static String read(String fileName) throws Exception {
        return new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
    }

    @Test
    public void consoleMessagesReachTheLoggerAndErrorsAlsoTheHeaderFile() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("MessageConsJob");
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
        MessageToUser messageToUser = new MessageCons("MessageConsJob");
        messageToUser.info("hello console");
        messageToUser.error("broken pipe");
        assertTrue(logged.get(0).endsWith(": hello console"));
        assertTrue(logged.get(1).endsWith(": broken pipe"));
        assertTrue(read("MessageConsJob.log").contains("broken pipe"));
    }

    @Test
    public void fileMessengerWritesAlertsAndWarnings() throws Exception {
        MessageToUser messageToUser = new MessageFile();
        messageToUser.errorAlert("MessageFileJob.txt", "Header", "Body");
        assertEquals("Header\n\nBody\n", read("MessageFileJob.txt"));
        messageToUser.warn("MessageFileJob", "Head", "warned once");
        assertTrue(read("MessageFileJob.log").contains("warned once"));
    }

    @Test
    public void outWritesATimestampLineAndTheText() throws Exception {
        new MessageCons("MessageToUserJob").out("MessageToUserJob", "Привет, мир".getBytes(StandardCharsets.UTF_8));
        List<String> lines = Files.readAllLines(Paths.get("MessageToUserJob.prn"), StandardCharsets.UTF_8);
        LocalDateTime.parse(lines.get(0));
        assertEquals("Привет, мир", lines.get(1));
    }
}
