package za.co.sb.core.client.utils.timezone;

/**
 * The styles in which a date or a time is rendered; NONE leaves that part out.
 */
public enum SBDateFormats {
    NONE, SHORT, MEDIUM, LONG, FULL
}
