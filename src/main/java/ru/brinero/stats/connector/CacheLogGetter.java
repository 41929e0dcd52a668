/*
 * Fetches squid's cache.log from SRV_PROXY and returns its text. connectTo loads the key and
 * borrows AccessLogGetter.getSess with a cat command that writes into cacheLog. showLog calls
 * connectTo first and then reads that file back line by line, so the read always sees the fresh
 * copy.
 */
package ru.brinero.stats.connector;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.props.DBRegProperties;
import ru.brinero.stats.files.FileSystemWorker;

import static ru.brinero.stats.constants.ConstantsFor.PRDBNAME_GENERALJSCH;
import static ru.brinero.stats.constants.ConstantsFor.SRV_PROXY;

public class CacheLogGetter implements SSHWorker {

    /**
     * The name is fixed when the instance is built, so repeated fetches on one instance overwrite
     * the same "<millis>_cache.log".
     */
    private Path cacheLog = new File( System.currentTimeMillis() + "_" + "cache.log").toPath();

    private static MessageToUser messageToUser = new MessageCons(CacheLogGetter.class.getSimpleName() );

    @Override
    public String connectTo() {
        JSch jSch = new JSch();
        StringBuilder stringBuilder = new StringBuilder();
        // The result starts with the relative path. getSess appends the absolute path on success,
        // and then "File cache is - true\n" or "- false" follows.
        stringBuilder.append( cacheLog);
        try {
            jSch.addIdentity(getKey());
        }
        catch (JSchException e) {
            messageToUser.error( e.getMessage() );
        }
        try{
            AccessLogGetter accessLogGetter = new AccessLogGetter(SRV_PROXY, "sudo cat /var/log/squid/cache.log;exit");
            // The temporary AccessLogGetter, not this class, records the file in its logFiles and
            // schedules its deletion.
            boolean cacheLogIs = accessLogGetter.getSess(jSch, new DBRegProperties(PRDBNAME_GENERALJSCH), stringBuilder, this.cacheLog.toFile());
            stringBuilder.append("File cache is - " ).append(cacheLogIs).append("\n");
        } catch( JSchException e){
            messageToUser.error(e.getMessage());
        }
        return stringBuilder.toString();
    }

    public String showLog(){
        // If connectTo produced no file, opening it throws an IOException. That error is logged,
        // and an empty string is returned.
        messageToUser.info(getClass().getSimpleName() + ".showLog",  "connectTo()", " = " + this.connectTo());
        StringBuilder stringBuilder = new StringBuilder();
        try(InputStream inputStream = new FileInputStream(cacheLog.toFile());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            // Each line is re-terminated with "\n", so the text always ends with a newline unless
            // the file is empty.
            bufferedReader.lines().forEachOrdered(x -> stringBuilder.append(x).append("\n"));
        }
        catch (IOException e){
            messageToUser.error( FileSystemWorker.error( getClass().getSimpleName() + ".showLog", e) );
        }
        return stringBuilder.toString();
    }
}
