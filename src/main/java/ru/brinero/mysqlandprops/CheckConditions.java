package ru.brinero.mysqlandprops;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 Проверки окружения
 */
public abstract class CheckConditions {

    private static final String MY_PC = "do0213";

    /**
     @return true только на ПК автора (имя хоста do0213)
     */
    public static boolean isMyPS() {
        try {
            // The host name is compared ignoring case.
            return InetAddress.getLocalHost().getHostName().equalsIgnoreCase(MY_PC);
        }
        catch (UnknownHostException e) {
            // An unresolvable local host counts as a mismatch instead of an exception.
            return false;
        }
    }
}
