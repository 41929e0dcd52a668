/*
 * Writes a known proxy access log and cache log, runs the log saver twice, and checks the rows it
 * stored in inetstats and the cache log it reads back. Every row shares a URL made unique with
 * nanoTime, so the query by URL prefix finds only this run's rows. It also checks that no SSH
 * session thread remains and that key.pem is readable by its owner only.
 */
package ru.brinero.stats;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.brinero.mysqlandprops.RegRuMysql;
import ru.brinero.stats.connector.CacheLogGetter;
import ru.brinero.stats.connector.ConfigSyncTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 Job 1 against this machine's sshd and MariaDB, made by setup-hosts.sh.
 */
public class SaveLogsToDBTest {

    @Test
    public void accessLogLinesReachInetstatsAndCacheLogIsRead() throws Exception {
        String url = "http://example.com/" + System.nanoTime();
        String cacheLine = "2026/12/12 10:00:00| Starting Squid Cache " + System.nanoTime();
        // An empty line, a line led by a space and two lines of one millisecond.
        Files.write(Paths.get("/var/log/squid/access.log"), ("1765530000.123    245 10.0.0.5 TCP_MISS/200 1234 GET " + url + " - HIER_DIRECT/10.0.0.1 text/html\n\n"
            + " 1765530001.456     12 10.0.0.6 TCP_HIT/200 5678 POST " + url + "/b - HIER_NONE/- -\n"
            + "1765530001.456      7 10.0.0.7 TCP_HIT/200 90 GET " + url + "/c - HIER_NONE/- -\n").getBytes(StandardCharsets.UTF_8));
        Files.write(Paths.get("/var/log/squid/cache.log"), (cacheLine + "\n").getBytes(StandardCharsets.UTF_8));

        // The first run must store three rows, since the empty line yields none.
        new SaveLogsToDB().startScheduled();
        // A second run sends only the lines of its own log.
        Files.write(Paths.get("/var/log/squid/access.log"), ("1765530002.789      3 10.0.0.8 TCP_MISS/200 10 GET " + url + "/d - HIER_NONE/- -\n").getBytes(StandardCharsets.UTF_8));
        // The log is overwritten, so a second run that resent the old lines would add duplicates
        // and break the exact four-row check below.
        new SaveLogsToDB().startScheduled();

        try (Connection c = new RegRuMysql().getDataSourceSchema("u0466446_velkom").getConnection();
             PreparedStatement p = c.prepareStatement("select Date, inte, ip, response, bytes, method, site from inetstats where site like ? order by site")) {
            p.setString(1, url + "%");
            try (ResultSet r = p.executeQuery()) {
                assertTrue(r.next());
                // Date is the seconds timestamp with the dot dropped, giving milliseconds:
                // 1765530000.123 becomes 1765530000123.
                assertEquals("1765530000123 245 10.0.0.5 TCP_MISS/200 1234 GET " + url, row(r));
                assertTrue(r.next());
                // The line that began with a space is parsed like the others.
                assertEquals("1765530001456 12 10.0.0.6 TCP_HIT/200 5678 POST " + url + "/b", row(r));
                assertTrue(r.next());
                // This row has the same millisecond as the previous one but is still stored as its
                // own row. Ordering by site keeps /b ahead of /c.
                assertEquals("1765530001456 7 10.0.0.7 TCP_HIT/200 90 GET " + url + "/c", row(r));
                assertTrue(r.next());
                assertEquals("1765530002789 3 10.0.0.8 TCP_MISS/200 10 GET " + url + "/d", row(r));
                assertFalse(r.next());
            }
        }
        // showLog must return the cache log's text, including this run's unique line.
        assertTrue(new CacheLogGetter().showLog().contains(cacheLine));
        assertTrue(ConfigSyncTest.sshSessionsEnded());
        // rw------- means the owner may read and write and nobody else has any access.
        assertEquals(PosixFilePermissions.fromString("rw-------"), Files.getPosixFilePermissions(Paths.get("key.pem")));
    }

    private static String row(ResultSet r) throws Exception {
        return r.getLong("Date") + " " + r.getInt("inte") + " " + r.getString("ip") + " " + r.getString("response") + " " + r.getInt("bytes") + " " + r.getString("method") + " " + r.getString("site");
    }
}
