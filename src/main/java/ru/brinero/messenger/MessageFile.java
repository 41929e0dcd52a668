/*
 * Writes messages as plain text appended to a file, and sends warnings through java.util.logging
 * FileHandlers instead. The info, error and body-only calls all funnel into errorAlert, which
 * appends the header, a blank line and the body to the named file. Body-only forms reuse the file
 * name and header stored by the last full call, which start as application.log and headerMsg. The
 * warn family logs through a logger named after its first argument and writes to that name plus
 * ".log". The timer and confirm operations throw UnsupportedOperationException.
 */
package ru.brinero.messenger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 Файл сообщений.
 <p>
 Для вывода информации в лог. */
public class MessageFile implements MessageToUser {
    
    
    private String bodyMsg = "bodyMsg";
    
    private String headerMsg = "headerMsg";
    
    private String fileNameWithExt = "application.log";
    
    /**
     * Named after the initial file name and kept when that field later changes; it reports
     * failures to open the file in errorAlert.
     */
    private Logger logger = Logger.getLogger(fileNameWithExt);
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageFile{");
        sb.append("fileNameWithExt='").append(fileNameWithExt).append('\'');
        sb.append(", headerMsg='").append(headerMsg).append('\'');
        sb.append(", bodyMsg='").append(bodyMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
    
    @Override
    public void errorAlert(String fileName, String headerMsg, String bodyMsg) {
        this.fileNameWithExt = fileName;
        this.headerMsg = headerMsg;
        this.bodyMsg = bodyMsg;
        // Appends, so earlier messages in the file stay.
        try (FileOutputStream outputStream = new FileOutputStream(fileName, true);
             PrintStream printStream = new PrintStream(outputStream, true)) {
            // For header "H" and body "B" the file gets three lines: H, an empty line, B; the
            // PrintStream flushes on each println.
            printStream.println(headerMsg);
            printStream.println();
            printStream.println(bodyMsg);
        }
        catch (IOException e) {
            logger.warning(e.getMessage());
        }
    }
    
    @Override
    public void info(String fileName, String headerMsg, String bodyMsg) {
        this.fileNameWithExt = fileName;
        this.headerMsg = headerMsg;
        this.bodyMsg = bodyMsg;
        // Info is written exactly like an error, so the file carries no level marker to tell them
        // apart.
        this.errorAlert(fileName, headerMsg, bodyMsg);
    }
    
    @Override
    public void info(String bodyMsg) {
        this.infoNoTitles(bodyMsg);
    }
    
    @Override
    public void infoTimer(int timeOutSec, String s) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void infoNoTitles(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.errorAlert(fileNameWithExt, headerMsg, bodyMsg);
    }
    
    @Override
    public void error(String fileName, String headerMsg, String bodyMsg) {
        this.errorAlert(fileName, headerMsg, bodyMsg);
    }
    
    @Override
    public void error(String bodyMsg) {
        // Writes to the stored file under the stored header, as infoNoTitles does.
        this.errorAlert(fileNameWithExt, headerMsg, bodyMsg);
    }
    
    @Override
    public void warn(String fileName, String headerMsg, String bodyMsg) {
        // The first argument becomes the stored header and the header argument is only logged; the
        // stored file name is not changed, so later body-only calls still write to the file
        // errorAlert last used.
        this.headerMsg = fileName;
        this.bodyMsg = bodyMsg;
        Logger logger = Logger.getLogger(fileName);
        // Kept if the FileHandler cannot be opened; a StreamHandler made with no output stream
        // writes nothing, so the warnings then reach only the logger's parent handlers.
        Handler fileHandler = new StreamHandler();
        try {
            fileHandler = new FileHandler(fileName + ".log", true);
        }
        catch (IOException e) {
            logger.warning(e.getMessage());
        }
        // The handler appends to the file for this call only, then is removed and closed.
        logger.addHandler(fileHandler);
        logger.warning(headerMsg);
        logger.warning(bodyMsg);
        logger.removeHandler(fileHandler);
        fileHandler.close();
    }
    
    @Override
    public void warn(String bodyMsg) {
        // Uses the class name as both logger name and file base, so messages go to
        // MessageFile.log, with the current Date and a newline logged as the header line.
        this.warn(this.getClass().getSimpleName(), new Date() + "\n", bodyMsg);
    }
    
    @Override
    public void warning(String headerMsg, String titleMsg, String bodyMsg) {
        this.warn(headerMsg, titleMsg, bodyMsg);
    }
    
    @Override
    public void warning(String bodyMsg) {
        this.warn(bodyMsg);
    }
    
    @Override
    public String confirm(String title, String msg, String initText) {
        throw new UnsupportedOperationException();
    }
}
