package ru.brinero.messenger.telnet;

import java.io.IOException;
import java.net.ServerSocket;

public class MessagesServerSock {

    private final int listenPort;

    public MessagesServerSock(int listenPort) {
        this.listenPort = listenPort;
        run();
    }

    public void run() {
        // The constructor calls run(), so constructing this object blocks until the server socket
        // closes or fails.
        try (ServerSocket serverSocket = new ServerSocket(listenPort)) {
            do {
                serverSocket.accept();
                // The thread is created but never started, and the accepted socket is discarded.
                new Thread(() -> new MessagingServer(listenPort, serverSocket).run());
            } while (!serverSocket.isClosed());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
