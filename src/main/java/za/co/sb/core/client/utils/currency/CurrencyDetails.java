package za.co.sb.core.client.utils.currency;

import za.co.sb.core.client.authentication.UserSingleton;

/**
 * Formats amounts for the user's locale.
 */
public class CurrencyDetails {

    private static final CurrencyDetails instance = new CurrencyDetails();

    public static CurrencyDetails getInstance() {
        return instance;
    }

    public String getFormattedAmount(String amount, String currencyCode) {
        return za.co.sb.platform.common.utils.currency.CurrencyDetails.getInstance().getFormattedAmount(UserSingleton.getLocale(), amount, currencyCode);
    }
}
