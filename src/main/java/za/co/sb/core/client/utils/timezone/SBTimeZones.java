package za.co.sb.core.client.utils.timezone;

/**
 * The zone a date is rendered in: the server's or the user's.
 */
public enum SBTimeZones {
    SERVER, USER
}
