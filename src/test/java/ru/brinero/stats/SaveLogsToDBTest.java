package ru.brinero.stats;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.brinero.mysqlandprops.RegRuMysql;
import ru.brinero.stats.connector.CacheLogGetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 Job 1 against this machine's sshd and MariaDB, made by setup-hosts.sh.
 */
public class SaveLogsToDBTest {

    @Test
    public void accessLogLinesReachInetstatsAndCacheLogIsRead() throws Exception {
        String url = "http://example.com/" + System.nanoTime();
        String cacheLine = "2026/12/12 10:00:00| Starting Squid Cache " + System.nanoTime();
        Files.write(Paths.get("/var/log/squid/access.log"), ("1765530000.123    245 10.0.0.5 TCP_MISS/200 1234 GET " + url + " - HIER_DIRECT/10.0.0.1 text/html\n"
            + "1765530001.456     12 10.0.0.6 TCP_HIT/200 5678 POST " + url + "/b - HIER_NONE/- -\n").getBytes(StandardCharsets.UTF_8));
        Files.write(Paths.get("/var/log/squid/cache.log"), (cacheLine + "\n").getBytes(StandardCharsets.UTF_8));

        new SaveLogsToDB().startScheduled();

        try (Connection c = new RegRuMysql().getDataSourceSchema("u0466446_velkom").getConnection();
             PreparedStatement p = c.prepareStatement("select Date, inte, ip, response, bytes, method, site from inetstats where site like ? order by site")) {
            p.setString(1, url + "%");
            try (ResultSet r = p.executeQuery()) {
                assertTrue(r.next());
                assertEquals("1765530000123 245 10.0.0.5 TCP_MISS/200 1234 GET " + url, row(r));
                assertTrue(r.next());
                assertEquals("1765530001456 12 10.0.0.6 TCP_HIT/200 5678 POST " + url + "/b", row(r));
            }
        }
        assertTrue(new CacheLogGetter().showLog().contains(cacheLine));
    }

    private static String row(ResultSet r) throws Exception {
        return r.getLong("Date") + " " + r.getInt("inte") + " " + r.getString("ip") + " " + r.getString("response") + " " + r.getInt("bytes") + " " + r.getString("method") + " " + r.getString("site");
    }
}
