package com.jaldefen.security.log;

/**
 * Destination for security log messages, one method per level, each with and without a Throwable.
 * Logger calls these only after its own level check, so an implementation sees only messages at or
 * above the current threshold. An implementation registered under a key through the Logger
 * constructor is shared by every caller that names that key. sourceMsg identifies the sending
 * class.
 */
public interface ISecurityLog {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor."
	    + "\n\n";

    /**
     * Comunica una messaggio di debug al sistema di logging.
     *
     * @param msg Messaggio
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void debug(String msg, String sourceMsg);

    /**
     * Comunica una messaggio di debug al sistema di logging.
     *
     * @param msg Messaggio
     * @param th Throwable eventuale.
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void debug(String msg, Throwable th, String sourceMsg);

    /**
     * Comunica una messaggio di informazione al sistema di logging.
     *
     * @param msg Messaggio
     * @param th Throwable eventuale.
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void info(String msg, Throwable th, String sourceMsg);

    /**
     * Comunica una messaggio di informazione al sistema di logging.
     *
     * @param msg Messaggio
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void info(String msg, String sourceMsg);

    /**
     * Comunica una messaggio di attenzione al sistema di logging.
     *
     * @param msg Messaggio
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void warning(String msg, String sourceMsg);

    /**
     * Comunica una messaggio di attenzione al sistema di logging.
     *
     * @param msg Messaggio
     * @param th Throwable eventuale.
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void warning(String msg, Throwable th, String sourceMsg);

    /**
     * Comunica una messaggio di errore al sistema di logging.
     *
     * @param msg Messaggio
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void error(String msg, String sourceMsg);

    /**
     * Comunica una messaggio di errore al sistema di logging.
     *
     * @param msg Messaggio
     * @param th Throwable eventuale.
     * @param sourceMsg Sorgente del messaggio (identifica la classe mittente).
     */
    void error(String msg, Throwable th, String sourceMsg);
}
