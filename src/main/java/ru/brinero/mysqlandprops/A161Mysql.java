/*
 * Provides a MySQL data source for a schema through the DataConnectTo contract, and the class is
 * marked deprecated. A static block runs once at class load: it resolves and probes the database
 * host with a one-second timeout, then registers the MySQL JDBC driver with DriverManager,
 * printing any failure instead of stopping the load. Each getDataSource call writes the same fixed
 * connection settings onto one per-instance MysqlDataSource, with the schema taken from the
 * constructor, and returns it. Both savepoint methods always throw UnsupportedOperationException.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 database properties A161Mysql
 */
@SuppressWarnings ("SpellCheckingInspection")
@Deprecated
public class A161Mysql implements DataConnectTo {
    
    
    static {
        try {
            // An unknown host name makes getByName throw UnknownHostException, an IOException, so
            // it lands in the same catch as a failed probe.
            InetAddress inetAddress = InetAddress.getByName("mysql-host.example");
            inetAddress.isReachable(1000);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Registering an instance lets DriverManager hand out connections for MySQL URLs; a
            // SQLException here is only printed.
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    
    // getDataSource changes and returns this same object, so every caller of one instance shares
    // its settings.
    private final MysqlDataSource dataSource = new MysqlDataSource();
    
    // Package-private and read on each getDataSource call, so a change after construction takes
    // effect on the next call.
    String schemaName;
    
    private static final String SOURCE_CLASS = A161Mysql.class.getSimpleName();
    
    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);
    
    
    public A161Mysql(String schemaName) {
        this.schemaName = schemaName;
    }
    
    @Override
    public MysqlDataSource getDataSource() {
        dataSource.setServerName("mysql-host.example");
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword("PASSWORD_PLACEHOLDER");

        dataSource.setUser("it");
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setRelaxAutoCommit(true);
        // With this set, the driver creates the named schema on the server when it is missing at
        // connect time.
        dataSource.setCreateDatabaseIfNotExist(true);
        dataSource.setEncoding("UTF-8");
        dataSource.setVerifyServerCertificate(true);
        dataSource.setUseSSL(true);
        
        LOGGER.log(Level.INFO, "OK");
        return this.dataSource;
    }
    
    @Override
    public void setSavepoint(Connection connection) {
        throw new UnsupportedOperationException("Deprecated 24.07.2018 (23:28)");
    }
    
    @Override
    public Savepoint getSavepoint(Connection connection) {
        throw new UnsupportedOperationException("Deprecated, 24.07.2018 (23:28)");
    }
    
    @Override
    public String toString() {
        return "A161Mysql{" +
            "dataSource=" + dataSource +
            ", LOGGER=" + LOGGER +
            ", schemaName='" + schemaName + '\'' +
            ", SOURCE_CLASS='" + SOURCE_CLASS + '\'' +
            '}';
    }
}
