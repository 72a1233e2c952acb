package za.co.sb.core.client.authentication;

import java.util.Locale;

/**
 * The signed-in user. Signing in is not part of this library: with nobody signed in, the user's
 * locale is the JVM's default locale.
 */
public class UserSingleton {

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
