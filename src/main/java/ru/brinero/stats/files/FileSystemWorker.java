/*
 * Writes an exception, formatted by LoggerHelper, to a file named after the given label plus .err
 * in the working directory, replacing any earlier file, and returns a one-line summary or, if
 * writing fails, the IOException message.
 */
package ru.brinero.stats.files;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import ru.brinero.stats.data.LoggerHelper;
import ru.brinero.stats.data.TForms;

public abstract class FileSystemWorker {

    public static String error(String fileName, Exception exceptionToWrite) {
        TForms tForms = new LoggerHelper();
        try (OutputStream outputStream = new FileOutputStream(fileName + ".err")) {
            try (PrintStream printStream = new PrintStream(outputStream, true)) {
                printStream.println(tForms.fromArray(exceptionToWrite));
                return fileName + ".err, is written: " + exceptionToWrite.getMessage();
            }
        }
        catch (IOException e) {
            return e.getMessage();
        }
    }
}
