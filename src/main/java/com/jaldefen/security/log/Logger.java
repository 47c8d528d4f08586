package com.jaldefen.security.log;

import java.util.HashMap;

/**
 * Static registry of ISecurityLog objects by key, plus one global threshold. Constructing a Logger
 * only registers its log; the instance keeps no state.
 */
public class Logger {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor."
	    + "\n\n";

    /**
     * checkLevel compares these numerically, so their order must stay DEBUG < INFO < WARNING <
     * ERROR.
     */
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    /**
     * Starts at ERROR, so lower levels are dropped until setLogLevel lowers it.
     */
    private static int level = Logger.ERROR;
    private static HashMap loggers;

    /**
     * Costruttore.
     *
     * @param iLog Oggetto di logging da registrare.
     * @param logKey Log key.
     */
    public Logger(ISecurityLog iLog, String logKey) {
	super();
	// Same monitor as the static synchronized methods, so a registration cannot overlap a lookup.
	synchronized (Logger.class) {
	    if (loggers == null) {
		loggers = new HashMap();
	    }
	    // A later registration under the same key replaces the earlier one.
	    loggers.put(logKey, iLog);
	}
    }

    /**
     * Costruttore.
     *
     * @param iLog Oggetto di logging da registrare come default.
     */
    public Logger(ISecurityLog iLog) {
	this(iLog, "default");
    }

    /**
     * Recupero del livello di logging corrente.
     *
     * @return Livello di logging.
     */
    public static int getLogLevel() {
	return level;
    }

    /**
     * Impostazione del livello di logging.
     *
     * @param nlevel Livello di logging.
     */
    public static void setLogLevel(int nlevel) {
	// Values outside DEBUG..ERROR are ignored; for example, setLogLevel(5) keeps the current
	// level.
	if ((nlevel >= Logger.DEBUG) && (nlevel <= Logger.ERROR)) {
	    Logger.level = nlevel;
	}
    }

    /**
     * Produzione di un messaggio di log.
     *
     * @param msg Messaggio di log.
     * @param level Livello di logging.
     * @param className Classe mittente.
     */
    public synchronized static void printLog(String msg, int level, String className) {
	if (!Logger.checkLevel(level)) {
	    return;
	}
	// A level above ERROR passes checkLevel but matches no case, so nothing is logged.
	switch (level) {
	case DEBUG:
	    Logger.getLog().debug(msg, className);
	    break;
	case INFO:
	    Logger.getLog().info(msg, className);
	    break;
	case WARNING:
	    Logger.getLog().warning(msg, className);
	    break;
	case ERROR:
	    Logger.getLog().error(msg, className);
	    break;
	default:
	    break;
	}
    }

    /**
     * Produzione di un messaggio di log.
     *
     * @param msg Messaggio di log.
     * @param th Throwable eventuale.
     * @param level Livello di logging.
     * @param className Classe mittente.
     */
    public synchronized static void printLog(String msg, Throwable th, int level, String className) {
	if (!Logger.checkLevel(level)) {
	    return;
	}
	switch (level) {
	case DEBUG:
	    Logger.getLog().debug(msg, th, className);
	    break;
	case INFO:
	    Logger.getLog().info(msg, th, className);
	    break;
	case WARNING:
	    Logger.getLog().warning(msg, th, className);
	    break;
	case ERROR:
	    Logger.getLog().error(msg, th, className);
	    break;
	default:
	    break;
	}
    }

    /**
     * Produzione di un messaggio di log.
     *
     * @param msg Messaggio di log.
     * @param level Livello di logging.
     * @param className Classe mittente.
     * @param destKey Chiave del logger a cui inoltrare il messaggio.
     */
    public synchronized static void printLog(String msg, int level, String className, String destKey) {
	if (!Logger.checkLevel(level)) {
	    return;
	}
	// An unregistered destKey falls back to the "default" log.
	switch (level) {
	case DEBUG:
	    Logger.getLog(destKey).debug(msg, className);
	    break;
	case INFO:
	    Logger.getLog(destKey).info(msg, className);
	    break;
	case WARNING:
	    Logger.getLog(destKey).warning(msg, className);
	    break;
	case ERROR:
	    Logger.getLog(destKey).error(msg, className);
	    break;
	default:
	    break;
	}
    }

    /**
     * Produzione di un messaggio di log.
     *
     * @param msg Messaggio di log.
     * @param th Throwable eventuale.
     * @param level Livello di logging.
     * @param className Classe mittente.
     * @param destKey Chiave del logger a cui inoltrare il messaggio.
     */
    public synchronized static void printLog(String msg, Throwable th, int level, String className, String destKey) {
	if (!Logger.checkLevel(level)) {
	    return;
	}
	switch (level) {
	case DEBUG:
	    Logger.getLog(destKey).debug(msg, th, className);
	    break;
	case INFO:
	    Logger.getLog(destKey).info(msg, th, className);
	    break;
	case WARNING:
	    Logger.getLog(destKey).warning(msg, th, className);
	    break;
	case ERROR:
	    Logger.getLog(destKey).error(msg, th, className);
	    break;
	default:
	    break;
	}
    }

    /**
     * Restituisce l'oggetto di default per la generazione dei messaggi di log.
     *
     * @return L'oggetto di default per la generazione dei messaggi di log.
     */
    private synchronized static ISecurityLog getLog() {
	if (Logger.loggers == null) {
	    Logger.loggers = new HashMap();
	}
	ISecurityLog iLog = (ISecurityLog) Logger.loggers.get("default");

	// A missing or null "default" entry is replaced by a DefaultSecurityLog with debug off, so
	// debug messages sent there print nothing.
	if (iLog == null) {
	    iLog = new DefaultSecurityLog();
	    Logger.loggers.put("default", iLog);
	}
	return iLog;
    }

    /**
     * Restituisce l'oggetto per la generazione dei messaggi di log.
     *
     * @param logKey Chiave identificativa del requester.
     *
     * @return L'oggetto per la generazione dei messaggi di log o l'oggetto di default se un logger per la chiave
     * considerata non &egrave; stato definito.
     */
    private synchronized static ISecurityLog getLog(String logKey) {
	// A null map, or an unregistered or null-valued key, falls back to getLog(), which also
	// creates the map.
	ISecurityLog iLog = (Logger.loggers == null) ? null : (ISecurityLog) Logger.loggers.get(logKey);

	if (iLog == null) {
	    iLog = Logger.getLog();
	}
	return iLog;
    }

    /**
     * Controllo congruenza livello di log.
     *
     * @param ulevel Livello del messaggio da produrre.
     *
     * @return Esito del controllo.
     */
    private static boolean checkLevel(int ulevel) {
	// For example, with level INFO (1), DEBUG (0) is dropped and WARNING (2) passes.
	return ulevel >= Logger.level;
    }
}
