package za.co.sb.core.client.utils.date;

/**
 * The client's clock.
 */
public class DateObtainer {

    private static final DateObtainer instance = new DateObtainer();

    public static DateObtainer getInstance() {
        return instance;
    }

    /**
     * The current time in milliseconds.
     */
    public long getCurrentLocalTime() {
        return System.currentTimeMillis();
    }
}
