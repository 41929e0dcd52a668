/*
 * Contract for classes that fetch data over SSH. connectTo does the work and returns a text
 * result, and getKey supplies the path of the private key file that implementations pass to
 * JSch.addIdentity.
 */
package ru.brinero.stats.connector;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.RegRuMysql;
import ru.brinero.stats.files.FileSystemWorker;

public interface SSHWorker {

    String connectTo();

    /**
     * Uses the local key.pem if present, otherwise writes the key loaded from the database into it.
     */
    default String getKey(){
        final File pemFile = new File("key.pem");
        if(pemFile.exists()){
            return pemFile.getAbsolutePath();
        }
        else {
            MysqlDataSource mysqlDataSource = new RegRuMysql().getDataSourceSchema("example_schema");
            String sql = "SELECT *  FROM `sshid` WHERE `pc` LIKE 'do0213'";
            // Only a key written here is marked for deletion at exit. An existing key.pem from the
            // first branch is kept.
            pemFile.deleteOnExit();
            try(Connection c = mysqlDataSource.getConnection();
                OutputStream outputStream = new FileOutputStream(pemFile);
                PreparedStatement p = c.prepareStatement(sql);
            PrintStream printStream = new PrintStream(outputStream, true)){
                // Only the owner may read the key: the new file is narrowed before a byte is written.
                pemFile.setReadable(false, false);
                pemFile.setReadable(true, true);
                try(ResultSet r = p.executeQuery()){
                    // Each matching row's pem value is written on its own line. With no rows the
                    // file stays empty, and its path is still returned.
                    while (r.next()){
                        String pemStr = r.getString("pem");
                        printStream.println(pemStr);
                    }
                }
            }
            catch (SQLException | IOException e){
                MessageToUser messageToUser = new MessageCons(SSHWorker.class.getSimpleName());
                // getClass() is the implementing class here, so the message reads, for example,
                // "AccessLogGetter.getKey".
                messageToUser.error(FileSystemWorker.error(getClass().getSimpleName() + ".getKey", e));
            }

        }
        // Returned even when the query failed, so callers get a path whose file may be empty or
        // partial.
        return pemFile.getAbsolutePath();
    }
}
