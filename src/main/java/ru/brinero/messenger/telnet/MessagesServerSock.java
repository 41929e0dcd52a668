package ru.brinero.messenger.telnet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class MessagesServerSock {

    private final int listenPort;

    public MessagesServerSock(int listenPort) {
        this.listenPort = listenPort;
        run();
    }

    public void run() {
        // The constructor calls run(), so constructing this object blocks until the server socket
        // closes or fails, and a failure is thrown to the caller.
        try (ServerSocket serverSocket = new ServerSocket(listenPort)) {
            do {
                Socket acceptedSocket = serverSocket.accept();
                // Each client is served on its own thread while this one goes on listening.
                new Thread(new MessagingServer(listenPort, serverSocket, acceptedSocket)).start();
            } while (!serverSocket.isClosed());
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
