package za.co.sb.core.client.utils.timezone;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import za.co.sb.core.client.authentication.UserSingleton;

/**
 * Renders dates in the user's locale, in the server's or the user's time zone.
 */
public class DateConverter2 {

    /**
     * The zone of the bank's servers.
     */
    private static final TimeZone SERVER_TIME_ZONE = TimeZone.getTimeZone("Africa/Johannesburg");

    public static String renderDateAsString(Date date, SBDateFormats dateFormat, SBDateFormats timeFormat, SBTimeZones zone) {
        DateFormat format;
        if (dateFormat == SBDateFormats.NONE && timeFormat == SBDateFormats.NONE) {
            return "";
        } else if (timeFormat == SBDateFormats.NONE) {
            format = DateFormat.getDateInstance(getStyle(dateFormat), UserSingleton.getLocale());
        } else if (dateFormat == SBDateFormats.NONE) {
            format = DateFormat.getTimeInstance(getStyle(timeFormat), UserSingleton.getLocale());
        } else {
            format = DateFormat.getDateTimeInstance(getStyle(dateFormat), getStyle(timeFormat), UserSingleton.getLocale());
        }
        format.setTimeZone(zone == SBTimeZones.SERVER ? SERVER_TIME_ZONE : TimeZone.getDefault());
        return format.format(date);
    }

    private static int getStyle(SBDateFormats format) {
        switch (format) {
            case SHORT:
                return DateFormat.SHORT;
            case MEDIUM:
                return DateFormat.MEDIUM;
            case LONG:
                return DateFormat.LONG;
            default:
                return DateFormat.FULL;
        }
    }
}
