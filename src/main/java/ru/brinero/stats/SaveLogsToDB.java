/*
 * Runs one pass of log handling: it reads the log through the shared LogReader, then reports the
 * DataBaseHelper log and the proxy's cache log through the messenger, and returns the reader's
 * result. main runs one such pass and then exits with STATUS_USEROK.
 */
package ru.brinero.stats;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.stats.connector.CacheLogGetter;
import ru.brinero.stats.files.DataBaseHelper;
import ru.brinero.stats.files.LogFileReader;
import ru.brinero.stats.files.LogReader;

import static ru.brinero.stats.constants.ConstantsFor.STATUS_USEROK;

public class SaveLogsToDB {

    private static MessageToUser messageToUser = new MessageCons(SaveLogsToDB.class.getSimpleName());

    private static LogReader logReader = new LogFileReader();

    public String startScheduled() {
        String retStr = logReader.readLog();
        // showInfo runs after readLog, so its report follows the read. Each call also fetches
        // cache.log over a new SSH session through CacheLogGetter.
        showInfo();
        return retStr;
    }

    public static void main(String[] args) {
        SaveLogsToDB saveLogsToDB = new SaveLogsToDB();
        saveLogsToDB.startScheduled();
        // Exits with STATUS_USEROK (222) rather than 0, so callers checking for plain success will
        // see a non-zero status.
        System.exit(STATUS_USEROK);
    }

    public void showInfo() {
        messageToUser.info(getClass().getSimpleName(), "startScheduled", new DataBaseHelper().readLog());
        messageToUser.info(new CacheLogGetter().showLog());
    }
}
