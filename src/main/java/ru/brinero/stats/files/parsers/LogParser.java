/*
 * Reports on one fetched log file: it reads the file line by line, copies it into the parsed
 * folder under its name plus .log, and returns text with the path, copy target, size in kilobytes
 * and the date encoded in the file name. Read or copy failures are written to an .err file and
 * appended to the result instead of thrown.
 */
package ru.brinero.stats.files.parsers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.stats.data.LoggerHelper;
import ru.brinero.stats.data.TForms;
import ru.brinero.stats.files.FileSystemWorker;
import ru.brinero.stats.files.LogReader;

import static ru.brinero.stats.constants.ConstantsFor.KBYTE_BYTES;

public class LogParser implements LogReader {

    private MessageToUser messageToUser = new MessageCons(this.getClass().getSimpleName());

    private File f;

    public LogParser(File f) {
        this.f = f;
    }

    @Override
    public String readLog() {
        Collection<String> accessLogList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("File is ");
        stringBuilder.append(f.toPath()).append("\n");
        try (InputStream inputStream = new FileInputStream(f)) {
            try (InputStreamReader reader = new InputStreamReader(inputStream)) {
                try (BufferedReader bufferedReader = new BufferedReader(reader)) {
                    while (bufferedReader.ready()) {
                        accessLogList.add(bufferedReader.readLine());
                    }
                    // The target path uses backslash separators and is relative to the working
                    // directory; an existing file there is overwritten.
                    Path copyPath = Files.copy(f.toPath(), new File(".\\parsed\\" + f.getName()+".log").toPath(), StandardCopyOption.REPLACE_EXISTING);
                    stringBuilder.append("Copied to: ").append(copyPath).append(". ");
                }
            }
        }
        catch (IOException e) {
            TForms tForms = new LoggerHelper();
            messageToUser.error(FileSystemWorker.error(this.getClass().getSimpleName() + ".readLog", e));
            stringBuilder.append(tForms.fromArray(e));
        }
        // The name must begin with epoch milliseconds before the first underscore, such as
        // 1546300800123_access; this runs outside the try, so any other name throws
        // NumberFormatException from readLog.
        stringBuilder.append(f.getAbsolutePath() + " size = " + f.length() / KBYTE_BYTES + " kilobytes. ("+new Date(Long.parseLong(f.getName().split("_")[0]))+")");
        return stringBuilder.toString();
    }
}
