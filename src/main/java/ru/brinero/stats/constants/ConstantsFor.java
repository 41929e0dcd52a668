package ru.brinero.stats.constants;

public enum ConstantsFor {
    /**
     * An enum with no constants, used only as a holder for static values; it cannot be
     * instantiated.
     */
    ;
    public static final String FILENAME_ACCESSLOG = "access.log";
    public static final int KBYTE_BYTES = 1024;
    public static final String USERSSH_ITDEPT = "ITDept";
    public static final int SSH_PORT = 22;
    public static final String PRDBNAME_GENERALJSCH = "general-jsch";
    public static final int STATUS_USEROK = 222;
    /**
     * The squid proxy host; the system property proxy.host overrides the default.
     */
    public static final String SRV_PROXY = System.getProperty("proxy.host", "192.168.13.30");
}
