package ru.brinero.messenger.telnet;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

public class MessagingServer implements Runnable {

    private final int listenPort;

    private final ServerSocket socket;

    public MessagingServer(int listenPort, ServerSocket socket) {
        this.listenPort = listenPort;
        this.socket = socket;
    }

    @Override
    public void run() {
        // This opens a second listener on the same port, so it throws a bind error while the
        // caller still holds that port open.
        try (ServerSocket serverSocket = new ServerSocket(listenPort)) {
            Socket socket = serverSocket.accept();
            accepSoc(socket);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void accepSoc(Socket acceptedSocket) throws IOException {
        // Closing this Scanner also closes System.in for the whole process.
        try (Scanner scanner = new Scanner(System.in);
            PrintWriter writer = new PrintWriter(acceptedSocket.getOutputStream(), true)) {

            PrintStream ps = new PrintStream(acceptedSocket.getOutputStream());
            // This replaces System.out for every thread in the JVM, not just this connection.
            System.setOut(ps);
            if (scanner.hasNext()){
                // This prints the PrintStream object itself, not any text read from the scanner.
                writer.println(System.out);
            }
            if(acceptedSocket.isClosed()){
                throw new ConnectException();
            }
        }
        catch (IOException e) {
            // Resets the global output to stderr after a failure, so later console output goes
            // there.
            System.setOut(System.err);
            e.printStackTrace();
            acceptedSocket.close();
            // Marks the calling thread as interrupted so its owner can see that the connection
            // failed.
            Thread.currentThread().interrupt();
        }
    }

}
