package ru.brinero.messenger.telnet;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

public class MessagingServer implements Runnable {

    private final int listenPort;

    private final ServerSocket socket;

    private Socket acceptedSocket;

    public MessagingServer(int listenPort, ServerSocket socket) {
        this.listenPort = listenPort;
        this.socket = socket;
    }

    MessagingServer(int listenPort, ServerSocket socket, Socket acceptedSocket) {
        this(listenPort, socket);
        this.acceptedSocket = acceptedSocket;
    }

    @Override
    public void run() {
        // Serves the connection that the caller accepted, or else the next one on its listener.
        try {
            sendConsoleLine(acceptedSocket != null ? acceptedSocket : socket.accept());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendConsoleLine(Socket acceptedSocket) throws IOException {
        // The Scanner is left open: closing it would close System.in for the next clients.
        Scanner scanner = new Scanner(System.in);
        // Only this connection's writer gets the line; System.out stays the JVM's console.
        try (PrintWriter writer = new PrintWriter(acceptedSocket.getOutputStream(), true)) {
            if (scanner.hasNextLine()){
                writer.println(scanner.nextLine());
            }
            if(acceptedSocket.isClosed()){
                throw new ConnectException();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            acceptedSocket.close();
            // Marks the calling thread as interrupted so its owner can see that the connection
            // failed.
            Thread.currentThread().interrupt();
        }
    }

}
