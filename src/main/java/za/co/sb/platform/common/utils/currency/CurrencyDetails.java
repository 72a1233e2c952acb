package za.co.sb.platform.common.utils.currency;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats amounts with the fraction digits of their currency.
 */
public class CurrencyDetails {

    private static final CurrencyDetails instance = new CurrencyDetails();

    public static CurrencyDetails getInstance() {
        return instance;
    }

    /**
     * The amount grouped for the locale with the currency's fraction digits: "1000" in USD gives
     * "1,000.00" in English.
     */
    public String getFormattedAmount(Locale locale, String amount, String currencyCode) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        int digits = Currency.getInstance(currencyCode).getDefaultFractionDigits();
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(new BigDecimal(amount));
    }
}
