package za.co.sb.core.client.logging.factory;

import java.util.logging.Logger;

/**
 * Hands out the client's loggers.
 */
public class LoggerFactory {

    private static final LoggerFactory loggerComponent = new LoggerFactory();

    public static LoggerFactory getLoggerComponent() {
        return loggerComponent;
    }

    public Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
