/*
 * Supplies a MySQL data source on a hosting server through DataConnectTo, in two ways.
 * getDataSourceSchema sets a fixed user and password and the given schema, and sends the data
 * source's log to a file. getDataSource instead loads a "user-password" pair through passSetter
 * from a file named regpass, falling back to a built-in pair when the file gives no text, and
 * leaves the schema as last set. Both change and return the same per-instance MysqlDataSource, so
 * settings from one call carry into the next. The pair lives in a static field shared by all
 * instances.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 database setup for reg.ru
 */
@SuppressWarnings ("SpellCheckingInspection")
public class RegRuMysql implements DataConnectTo, Serializable {


    private static final String SOURCE_CLASS = RegRuMysql.class.getSimpleName();
    
    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);


    private final MysqlDataSource dataSource = new MysqlDataSource();

    private static Savepoint savepoint = null;

    // Null until passSetter or setUserPass runs, which is why toString checks for null.
    private static String[] userPass = null;

    static {
        try {
            // Runs once at class load; a registration failure is printed and the class still
            // loads.
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public MysqlDataSource getDataSourceSchema(String schemaName) {

        dataSource.setServerName("server202.hosting.reg.ru");
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword("PASSWORD_PLACEHOLDER");
        dataSource.setUser("db_user");
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setUseSSL(true);
        dataSource.setVerifyServerCertificate(true);
        try {
            // Each call opens a new writer on this log file and truncates it, closing the one
            // before.
            if (dataSource.getLogWriter() != null) dataSource.getLogWriter().close();
            // PrintWriter(String) creates or truncates the file in the working directory; if that
            // fails, the connect timeout below is skipped too, since both share this try.
            dataSource.setLogWriter(new PrintWriter("DataSourceSelectorReg.log"));
            // The value is in milliseconds, so connecting gives up after one second.
            dataSource.setConnectTimeout(1000);
        }
        catch (SQLException | FileNotFoundException e) {
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        return dataSource;
    }


    @Override
    public void setSavepoint(Connection connection) {
        throw new UnsupportedOperationException("13.06.2019 (0:07)");
    }
    
    @Override
    public MysqlDataSource getDataSource() {
        // Loads the credentials from the file, or the built-in ones, and applies them.
        passSetter();
        // The file text must contain a hyphen: "abc" splits to {"abc"}, and reading index 1 then
        // throws ArrayIndexOutOfBoundsException.
        dataSource.setUser(userPass[0]);
        dataSource.setPassword(userPass[1]);
        dataSource.setServerName("server202.hosting.reg.ru");
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setUseSSL(true);
        dataSource.setVerifyServerCertificate(true);
        dataSource.setRelaxAutoCommit(true);
        try {
            dataSource.setConnectTimeout(1000);
        }
        catch (SQLException e) {
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        return dataSource;
    }

    @Override
    public  Savepoint getSavepoint(Connection connection) {
        throw new UnsupportedOperationException("13.06.2019 (0:07)");
    }

    private void passSetter() {
        File file = new File("regpass");
        // At most 100 bytes of the file are used; bytes left unfilled stay zero, and trim removes
        // them because it strips every char up to U+0020.
        byte[] pass = new byte[100];
        try (FileInputStream inputStream = new FileInputStream(file)){
            for (int i = 0; i < 100; i++) {
                inputStream.read(pass, 0, 100);
            }
        }
        catch (IOException e) {
            // A missing file lands here and leaves the buffer all zeros, which trims to an empty
            // string and selects the built-in pair.
            LOGGER.warning(Arrays.toString(e.getStackTrace()));
        }
        // Decoded with the platform default charset.
        String passFileString = new String(pass).trim();
        // The expected format is "user-pass", for example "u-p" gives {"u","p"}; a hyphen inside
        // the password stays in it.
        userPass = passFileString.split("-", 2);
        // An empty string still splits to {""}, so the check is on the text, and the array is
        // replaced.
        if (passFileString.isEmpty()) {
            // Without a file the built-in account is used.
            passFileString = "db_user-PASSWORD_PLACEHOLDER";
            userPass = passFileString.split("-", 2);
        }
        else {
            setUserPass(userPass);
        }
    }

    // Replaces the pair for every instance, but getDataSource always calls passSetter first and
    // overwrites it.
    public static void setUserPass(String[] userPass) {
        RegRuMysql.userPass = userPass;
    }

    @Override
    public String toString() {
        // Only the user name is shown; the password is left out.
        return "RegRuMysql{" +
            "dataSource=" + dataSource +
            ", LOGGER=" + LOGGER +
            ", SOURCE_CLASS='" + SOURCE_CLASS + '\'' +
            ", user=" + (userPass == null ? null : userPass[0]) +
            '}';
    }
}
