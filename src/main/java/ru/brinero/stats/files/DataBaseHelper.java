/*
 * Writes parsed access-log records into the inetstats table and reports connection details of the
 * same MySQL data source. readLog opens a connection and appends the data source properties, the
 * driver's system functions and the column count of inetstats. sendToDB takes a map of record
 * queues, polls seven fields from each queue in order and runs one parameterised insert per entry.
 * SQL failures are reported through messageToUser rather than thrown.
 */
package ru.brinero.stats.files;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

import ru.brinero.messenger.MessageCons;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.RegRuMysql;

/**
 Обновление БД тут
 */
public class DataBaseHelper implements LogReader {

    private MessageToUser messageToUser = new MessageCons(getClass().getSimpleName());

    /**
     * Data source for the named schema, made once per instance; sendToDB replaces it with a fresh
     * one on each call.
     */
    private MysqlDataSource mysqlDataSource = new RegRuMysql().getDataSourceSchema("u0466446_velkom");

    @Override
    public String readLog() {
        StringBuilder builder = new StringBuilder();

        builder.append("Data source properties: ");

        try (Connection c = mysqlDataSource.getConnection()) {
            builder.append(mysqlDataSource.exposeAsProperties(new Properties())).append("\n");
            builder.append(c.getMetaData().getSystemFunctions()).append("\n");
            // The statement is only prepared and never executed; its metadata is enough to give
            // the column count of inetstats.
            try (PreparedStatement p = c.prepareStatement("select * from inetstats")) {
                builder.append("Prepared Statement columns: ").append(p.getMetaData().getColumnCount());
            }
        }
        catch (SQLException e) {
            // The failure is written to a DataBaseHelper.readLog.err file, and the returned text
            // keeps whatever was appended before it.
            messageToUser.error(FileSystemWorker.error(this.getClass().getSimpleName() + ".readLog", e));
        }
        return builder.toString();
    }

    /**
     Вставляет записи в таблицу inetstats через {@link #mysqlDataSource}
     <p>

     @param accessLogUsers записи лога: отметка времени и очередь полей строки
     @return true, если последняя вставка обновила хотя бы одну строку
     */
    boolean sendToDB(Map<Long, Queue<String>> accessLogUsers) {
        mysqlDataSource = new RegRuMysql().getDataSourceSchema("u0466446_velkom");
        String sql = "INSERT INTO `inetstats`(`Date`, `inte`, `ip`, `response`, `bytes`, `method`, `site`) VALUES (?,?,?,?,?,?,?)";
        // Holds the row count of the most recent insert only, so the result reflects the last
        // entry; an empty map leaves it at 0 and gives false.
        int updatedExec = 0;
        try (Connection c = mysqlDataSource.getConnection()) {
            Set<Long> longsTimestamp = accessLogUsers.keySet();
            try (PreparedStatement p = c.prepareStatement(sql)) {
                for (Long stamp : longsTimestamp) {
                    Queue<String> stringsArr = accessLogUsers.get(stamp);
                    try {
                        // The first field is seconds with a fraction, stored as milliseconds:
                        // 1546300800.123 becomes 1546300800123; a non-numeric value stores the
                        // current time instead.
                        p.setLong(1, (long) (Double.parseDouble(stringsArr.poll()) * 1000));
                    }
                    catch (NumberFormatException e) {
                        p.setLong(1, System.currentTimeMillis());
                    }
                    try {
                        // A non-numeric second or fifth field is stored as 0.
                        p.setInt(2, Integer.parseInt(stringsArr.poll()));
                    }
                    catch (NumberFormatException e) {
                        p.setInt(2, 0);
                    }
                    // The order of polls fixes the column mapping: ip, response, bytes, method and
                    // site follow the first two fields.
                    p.setString(3, stringsArr.poll());
                    p.setString(4, stringsArr.poll());
                    try {
                        p.setInt(5, Integer.parseInt(stringsArr.poll()));
                    }
                    catch (NumberFormatException e) {
                        p.setInt(5, 0);
                    }
                    p.setString(6, stringsArr.poll());
                    p.setString(7, stringsArr.poll());
                    updatedExec = p.executeUpdate();
                }
            }
        }
        catch (SQLException e) {
            // An SQL failure ends the whole batch; rows inserted before it stay, and the result
            // reflects the last insert that succeeded.
            messageToUser.warn(e.getMessage());
        }
        return updatedExec > 0;
    }
}
