/*
 * Starts the socket server on a free port, feeds its console from a byte stream, and reads the
 * line a client receives. System.in and System.out are swapped in for the test and restored in the
 * finally block.
 */
package ru.brinero.messenger.telnet;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 Job 12: a client that connects gets the line typed at the server's console.
 */
public class MessagesServerSockTest {

    @Test(timeout = 30000)
    public void connectedClientGetsTheConsoleLine() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        int port;
        // Binding port 0 lets the system choose a free port. The probe is closed at once so the
        // server can bind that port itself.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Must be set before the server starts, so the server reads this line instead of the real
        // console.
        System.setIn(new ByteArrayInputStream("hello from the console\n".getBytes(StandardCharsets.UTF_8)));
        try {
            int listenPort = port;
            // The thread only constructs the server, so the constructor itself does the listening.
            // As a daemon thread, it will not keep the JVM alive after the test.
            Thread server = new Thread(() -> new MessagesServerSock(listenPort));
            server.setDaemon(true);
            server.start();
            try (Socket client = connect(port);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
                assertEquals("hello from the console", reader.readLine());
            }
            // The JVM's console output is not handed to the client.
            assertSame(out, System.out);
        }
        finally {
            System.setIn(in);
            System.setOut(out);
        }
    }

    /**
     * Retries every 100 ms for up to 51 attempts, because the server thread may not be listening
     * yet. The last failure is rethrown.
     */
    private static Socket connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            }
            catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }
}
