package za.co.sb.core.client.internationalizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import za.co.sb.core.client.authentication.UserSingleton;

/**
 * Texts of the client's resource bundle, in the user's locale. A missing key throws
 * MissingResourceException.
 */
public class Internationalizer {

    private static final String BUNDLE = "za.co.sb.core.client.internationalizer.Messages";
    private static Internationalizer instance = null;

    public synchronized static Internationalizer getInstance() {
        if (instance == null) {
            instance = new Internationalizer();
        }
        return instance;
    }

    public String retrieveValue(String key) {
        return ResourceBundle.getBundle(BUNDLE, UserSingleton.getLocale()).getString(key);
    }

    /**
     * The text of key with {0}, {1}, ... filled from params.
     */
    public String retrieveValue(String key, String[] params) {
        return MessageFormat.format(retrieveValue(key), (Object[]) params);
    }

    /**
     * The issue message of key; param1, then the values of param2, fill its {0}, {1}, ...
     * Both may be null.
     */
    public String retreiveIssueValue(String key, String param1, String[] param2) {
        List<String> params = new ArrayList<String>();
        if (param1 != null) {
            params.add(param1);
        }
        if (param2 != null) {
            params.addAll(Arrays.asList(param2));
        }
        return retrieveValue(key, params.toArray(new String[params.size()]));
    }

    /**
     * The text of a status: the bundle key is the status key followed by the status.
     */
    public String retreiveStatus(String key, String status) {
        return retrieveValue(key + status);
    }

    public String retreiveTransactionStatus(String key, String status) {
        return retreiveStatus(key, status);
    }
}
