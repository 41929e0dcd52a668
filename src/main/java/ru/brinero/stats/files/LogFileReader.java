package ru.brinero.stats.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.stats.connector.AccessLogGetter;
import ru.brinero.stats.connector.SSHWorker;
import ru.brinero.stats.data.LoggerHelper;
import ru.brinero.stats.data.TForms;
import ru.brinero.stats.files.parsers.LogParser;

import static ru.brinero.stats.constants.ConstantsFor.SRV_PROXY;

/**
 Чтение логфайла
 */
public class LogFileReader implements LogReader {

    private MessageToUser messageToUser = new MessageCons(this.getClass().getSimpleName());

    /**
     Наполняется в {@link #readInput(BufferedReader)}
     */
    private Map<Long, Queue<String>> accessLogUsers = new TreeMap<>();

    private SSHWorker sshWorker = new AccessLogGetter(SRV_PROXY);

    private TForms tForms = new LoggerHelper();

    @Override
    public String readLog() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each run parses only the log that it fetches, so a later run sends no row again.
        accessLogUsers.clear();
        ((AccessLogGetter) sshWorker).getLogFiles().clear();
        stringBuilder.append(sshWorker.connectTo());
        Collection<File> logFiles = ((AccessLogGetter) sshWorker).getLogFiles();
        stringBuilder.append("\n");
        for (File accessLog : logFiles) {
            try (InputStream inputStream = new FileInputStream(accessLog)) {
                try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
                    try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                        // ready() only says a read will not block, so reading can stop before the
                        // end of the file, and the loop still calls readLine even when it returns
                        // null at the end.
                        while (bufferedReader.ready()) {
                            readInput(bufferedReader);
                        }
                    }
                }
            }
            catch (IOException e) {
                messageToUser.error(e.getMessage());
                stringBuilder.append(tForms.fromArray(e));
            }
            // LogParser reopens the same file separately and copies it, so every file is read
            // twice.
            stringBuilder.append(new LogParser(accessLog).readLog()).append("\n");
        }
        // Replacing tForms means later error formatting in this instance uses the list formatter
        // rather than LoggerHelper.
        tForms = new ListsHelper();
        stringBuilder.append(writeFile(tForms.fromArray(logFiles)));
        return stringBuilder.toString();
    }

    /**
     Наполняем {@link #accessLogUsers}
     <br>
     Elem1 - Timestamp
     <br>
     Elem2-7 - rest

     @throws IOException if reading a line fails
     @see #accessLogUsers
     */
    private void readInput(BufferedReader bufferedReader) throws IOException {
        String x = bufferedReader.readLine();
        // Only the text before the first " - " is kept, so everything after that separator is
        // dropped.
        x = x.split(" - ")[0];
        String[] tokens = x.split(" ");
        Queue<String> stringQueue = new LinkedBlockingQueue<>();
        for (String s : tokens) {
            if (!s.isEmpty())
                stringQueue.add(s);
        }
        // An empty line holds no token and no record; a leading space only adds empty tokens,
        // which the queue leaves out.
        if (stringQueue.isEmpty()) return;
        // The first token is seconds with a fraction, converted to milliseconds: 1546300800.123
        // becomes 1546300800123. The stamp is the map key, so a line whose millisecond is taken
        // gets the next free one; the Date column still comes from the line's own first field.
        long stamp = (long) (Double.parseDouble(stringQueue.peek()) * 1000);
        while (accessLogUsers.containsKey(stamp)) stamp++;
        accessLogUsers.put(stamp, stringQueue);
    }

    /**
     @see #accessLogUsers
     */
    private void parseLine() {
        accessLogUsers.forEach((x, y) -> {
            Iterator<String> iterator = y.iterator();
            if (iterator.hasNext()) {
                String s = iterator.next();

                throw new UnsupportedOperationException();
            }
        });
    }

    private String writeFile(String filesParsedNames) {
        File fileParsed = new File("parsedLog.log");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Parsing file(s): " + filesParsedNames).append("\n");
        try (OutputStream outputStream = new FileOutputStream(fileParsed)) {
            try (PrintStream printStream = new PrintStream(outputStream, true)) {
                accessLogUsers.forEach((x, y) -> {
                    printStream.print(new Date(x));
                    printStream.print(" -> ");
                    for (String s : y) {
                        if (!s.isEmpty()) {
                            printStream.print(s);
                            printStream.print("|");
                        }
                    }
                    printStream.println();
                });
                // The file is deleted when the JVM exits, so it exists only while the process
                // runs.
                fileParsed.deleteOnExit();
            }
        }
        catch (IOException e) {
            messageToUser.error(FileSystemWorker.error(this.getClass().getSimpleName() + ".writeToFile", e));
        }
        // The database write runs even when writing the file failed.
        boolean sendToDB = new DataBaseHelper().sendToDB(accessLogUsers);
        messageToUser.info(this.getClass().getSimpleName() + ".writeFile", "sendToDB", " = " + sendToDB);
        stringBuilder.append("Database updated: " + sendToDB + ". Parsed log is - " + fileParsed.getAbsolutePath() + ", it will be del on exit");
        return stringBuilder.toString();
    }
}
