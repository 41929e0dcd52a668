/*
 * Supplies a MySQL data source, and sets or returns a savepoint on a connection that the caller
 * passes in.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.Savepoint;

/**
 Источник подключения к БД
 */
public interface DataConnectTo {

    MysqlDataSource getDataSource();

    void setSavepoint(Connection connection);

    Savepoint getSavepoint(Connection connection);
}
