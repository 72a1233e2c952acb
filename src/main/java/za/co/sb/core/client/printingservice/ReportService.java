package za.co.sb.core.client.printingservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.BreakIterator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

import za.co.sb.core.client.authentication.UserSingleton;
import za.co.sb.core.client.components.navigation.FlowFactory;
import za.co.sb.core.client.internationalizer.Internationalizer;
import za.co.sb.core.client.logging.factory.LoggerFactory;
import za.co.sb.core.client.utils.currency.CurrencyDetails;
import za.co.sb.core.client.utils.date.DateObtainer;
import za.co.sb.core.client.utils.timezone.DateConverter2;
import za.co.sb.core.client.utils.timezone.SBDateFormats;
import za.co.sb.core.client.utils.timezone.SBTimeZones;
import za.co.sb.core.reference.to.BICCodeListTO;
import za.co.sb.core.reference.to.BICCodeQueryTO;
import za.co.sb.core.reference.to.BICCodeTO;

/**
 * Static functions called from report templates, plus a few instance helpers. Most parameters are
 * Object and are cast inside, so an argument of the wrong runtime type throws ClassCastException.
 */
public class ReportService {

    private static final Logger LOG = LoggerFactory.getLoggerComponent().getLogger(ReportService.class.getName());
    private static ReportService instance = null;
    /**
     * Default report data. The leading ';' leaves field 0 empty so a bank name can be prepended.
     * Field 4 is the logo resource, and split drops the trailing empty field, leaving 10 fields.
     */
    private static final String AGENT_BANK = "; ; ;false;AgentBankLogo.jpg; ; ; ; ; ;";

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static ReportService getInstance() {
        if (instance == null) {
            instance = new ReportService();
        }
        return instance;
    }

    /**
     * Translates the value at a specific position in a string delimited by ;
     *
     * @param data
     * @param position
     * @return
     */
    public String getReportValue(String data, int position) {
        String editedVal = "";
        String[] values = data.split(";");
        // Out-of-range positions return "". String.split drops trailing empty fields, so those
        // count as out of range too.
        if (values.length <= position) {
            return "";
        }
        String retVal = values[position];
        retVal = retVal.trim();
        // Values with spaces or a gINI marker are rebuilt token by token, and each token
        // containing "gINI" is translated. Example: "Reg  gINIx" becomes "Reg " plus the
        // translation of gINIx; runs of spaces collapse to one.
        if (retVal.contains(" ") || retVal.contains("gINI")) {
            StringTokenizer strToken = new StringTokenizer(retVal, " ");
            while (strToken.hasMoreTokens()) {
                String token = strToken.nextToken();
                if (token.contains("gINI")) {
                    editedVal = editedVal + getInternationalizedValue(token);
                    if (strToken.hasMoreTokens()) {
                        editedVal = editedVal + " ";
                    }
                } else {
                    if (strToken.hasMoreTokens()) {
                        editedVal = editedVal + token + " ";
                    } else {
                        editedVal = editedVal + token;
                    }

                }
            }
            retVal = editedVal;
        }
        return retVal;
    }

    /**
     * Same token handling as getReportValue, but the data is first fetched by BIC, and a null BIC
     * uses AGENT_BANK. pos.toString() must parse as an integer, otherwise NumberFormatException is
     * thrown.
     */
    public static String getReportDataValue(Object bic, Object pos) {
        String data;
        String editedVal = "";
        if (bic == null) {
            data = AGENT_BANK; // Default AgentBankLogo
        } else {
            data = getStaticReportData((String) bic);
        }
        String[] values = data.split(";");
        Integer position = Integer.valueOf(pos.toString());
        if (values.length <= position) {
            return "";
        }
        String retVal = values[position];
        retVal = retVal.trim();
        if (retVal.contains(" ") || retVal.contains("gINI")) {
            StringTokenizer strToken = new StringTokenizer(retVal, " ");
            while (strToken.hasMoreTokens()) {
                String token = strToken.nextToken();
                if (token.contains("gINI")) {
                    editedVal = editedVal + getInternationalizedValue(token);
                    if (strToken.hasMoreTokens()) {
                        editedVal = editedVal + " ";
                    }
                } else {
                    if (strToken.hasMoreTokens()) {
                        editedVal = editedVal + token + " ";
                    } else {
                        editedVal = editedVal + token;
                    }
                }
            }
            retVal = editedVal;
        }
        return retVal;
    }

    /**
     * Splits on word boundaries so that punctuation next to a key is kept apart. For "gINIabc,"
     * the pieces are "gINIabc" and ",", and only the first is translated.
     */
    private static String getInternationalizedValue(String value) {
        Internationalizer internationalizerInstance = Internationalizer.getInstance();
        BreakIterator wordBreaker = BreakIterator.getWordInstance();
        wordBreaker.setText(value);
        int start = 0;
        int end = 0;
        StringBuffer translated = new StringBuffer("");
        start = wordBreaker.first();
        // Every segment, whitespace included, is appended in order, so only the keys change.
        while ((end = wordBreaker.next()) != BreakIterator.DONE) {
            String string = value.substring(start, end);
            if (string.startsWith("gINI")) {
                string = internationalizerInstance.retrieveValue(string);
            }
            translated.append(string);
            start = end;
        }
        return translated.toString();
    }

    /**
     * Retrieve's the data used by a report. Used when Loading the staticReportData
     */
    public String getReportData(String bic) {

        String retVal;

        try {
            // The key is "RPT" plus the first six characters of the trimmed BIC; "ABCDEFGH" gives
            // "RPTABCDEF". A null or shorter BIC throws here and falls to the catch, as does any
            // failure of retrieveValue.
            String key = "RPT" + bic.trim().substring(0, 6);
            retVal = Internationalizer.getInstance().retrieveValue(key);
        } catch (Exception e) {
            BICCodeTO bankDetails = getBankDetails(bic);
            if (bankDetails != null) {
                String bankName = bankDetails.getInstitutionName();
                // The leading ';' of AGENT_BANK makes the bank name field 0. The appended space
                // keeps an eleventh field after split.
                retVal = bankName + AGENT_BANK + " "; // Default AgentBankLogo and space for where //MemberStateMent.
            } else {
                // Same field layout with a blank name, for when no bank matches.
                retVal = " ; ; ;false;AgentBankLogo.jpg; ; ; ; ; ; ";
            }
        }

        return retVal;

    }

    /**
     * Retrieves the data used by a report using a static call.
     * Only used to support business functions.
     */
    public static String getStaticReportData(String bic) {

        String retVal;

        try {
            String key = "RPT" + bic.trim().substring(0, 6);
            retVal = Internationalizer.getInstance().retrieveValue(key);
        } catch (Exception e) {
            BICCodeTO bankDetails = getBankDetails(bic);
            if (bankDetails != null) {
                String bankName = bankDetails.getInstitutionName();
                retVal = bankName + AGENT_BANK + " "; // Default AgentBankLogo and space for where //MemberStateMent.
            } else {
                retVal = " ; ; ;false;AgentBankLogo.jpg; ; ; ; ; ; ";
            }
        }
        return retVal;

    }

    /**
     * Returns the first entry of the "SwiftBICList" lookup, or null. An empty BIC is logged with a
     * stack trace, and any exception becomes null so callers fall back to default data.
     */
    private static BICCodeTO getBankDetails(String bicSwift) {
        try {
            if (StringUtils.isEmpty(bicSwift)) {
                LOG.log(Level.SEVERE, "Empty bic passed " + bicSwift, new RuntimeException());
                return null;
            }
            BICCodeQueryTO queryTO = new BICCodeQueryTO();
            queryTO.setBicSwift(bicSwift);
            BICCodeListTO list = (BICCodeListTO) FlowFactory.getInstance().getFlowController().getTO("SwiftBICList", queryTO);
            if (list != null && list.getList() != null && list.getList().size() > 0) {
                return (BICCodeTO) list.getList().get(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Retrieves the logo from the class loader resources using the bic code of a Printer.
     *
     * @param bicCode the bic code for a printer
     * @return a stream for the logo resource.
     */
    public static InputStream getLogo(Object bicCode) {
        // Field 4 holds the logo resource name; the stream is null if that resource is absent.
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(
                getReportDataValue(bicCode, 4));
    }

    /**
     * Retrieves the MemberStatement info given a Printer BIC code.
     *
     * @param bicCode A bic code of a printer.
     * @return The MemberStatement info found in the report data.
     */
    public static String getMemberStatement(Object bicCode) {
        return getReportDataValue(bicCode, 2);
    }

    /**
     * Retrieves the bank name and registration from the report data.
     *
     * @param bicCode A bic code of a printer.
     * @return The bank name and registration given a BicCode.
     */
    public static String getBankNameAndRegistration(Object bicCode) {
        // Fields 0 and 1. A blank registration returns the name alone; otherwise both fill the
        // template text.
        String bankName = getReportDataValue(bicCode, 0);
        String regCode = getReportDataValue(bicCode, 1);
        String[] parameters = {bankName, regCode};

        if (regCode == null || regCode.trim().isEmpty()) {
            return bankName;
        } else {
            return Internationalizer.getInstance().retrieveValue("gINIrptBankAndCompanyRegistration", parameters);
        }
    }

    /**
     * Retrieves the disclaimer text and wraps the bank name of the given bic code into it.
     *
     * @param bicCode A bic code of a printer.
     * @return The disclaimer text with the bank name infused into it.
     */
    public static String getDisclaimer(Object bicCode) {
        String bankName = getReportDataValue(bicCode, 0);
        String[] parameters = {bankName};
        return Internationalizer.getInstance().retrieveValue("INIdisclaimerContent", parameters);
    }

    /**
     * Centralizes a key into a single internationalise point
     *
     * @param key A key which needs to be internationalised
     * @return The internationalised value of key.
     */
    public static String internationalize(Object key) {
        return Internationalizer.getInstance().retrieveValue((String) key);
    }

    /**
     * Centralizes a key into a single internationalise point
     *
     * @param key    A key which needs to be internationalised
     * @param param1 A single value which is going to be wrapped into the internationalised key
     * @return The internationalised value of key.
     */
    public static String internationalize(Object key, Object param1) {
        // param1 must be non-null, because toString is called on it.
        String[] parameters = {param1.toString()};
        return Internationalizer.getInstance().retrieveValue((String) key, parameters);
    }

    /**
     * Centralizes a key into a single internationalise point
     *
     * @param key    A key which needs to be internationalised
     * @param param1 A multiple value which is going to be wrapped into the internationalised key
     * @param param2 A second multiple value which is going to be wrapped into the internationalised key
     * @return The internationalised value of key.
     */
    public static String internationalize(Object key, Object param1, Object param2) {
        // Both parameters must be String or null.
        String[] parameters = {(String) param1, (String) param2};
        return Internationalizer.getInstance().retrieveValue((String) key, parameters);
    }

    /**
     * Format currency amount
     */
    public static String formatAmount(Object amount, Object currencyCode) {
        if (amount == null || currencyCode == null) {
            return "";
        }
        return CurrencyDetails.getInstance().getFormattedAmount(amount.toString(), (String) currencyCode);
    }

    public static String formatDate(Object dateObject, Object dateFormat, Object timeFormat, Object timeZone) {
        if (dateObject == null || dateFormat == null || timeFormat == null || timeZone == null) {
            return "";
        }
        // dateObject must be a Long of epoch milliseconds. Unknown format names fall back to NONE,
        // and any zone other than "SERVER" means USER.
        Long date = (Long) dateObject;
        return DateConverter2.renderDateAsString(
                new Date(date),
                getDateTimeFormat(dateFormat.toString()),
                getDateTimeFormat(timeFormat.toString()),
                getTimeZone(timeZone.toString()));
    }

    public static String formatServerDate(Object dateObject) {
        // Accepts Long milliseconds or Date. Anything else, null included, gives "". Both branches
        // print a short date with no time in the server zone.
        if (dateObject != null && dateObject instanceof Long) {
            Long date = (Long) dateObject;
            return DateConverter2.renderDateAsString(
                    new Date(date),
                    SBDateFormats.SHORT,
                    SBDateFormats.NONE,
                    SBTimeZones.SERVER);
        } else if (dateObject != null && dateObject instanceof Date) {
            Date date = (Date) dateObject;
            return DateConverter2.renderDateAsString(
                    date,
                    SBDateFormats.SHORT,
                    SBDateFormats.NONE,
                    SBTimeZones.SERVER);
        } else {
            return "";
        }
    }

    private static SBDateFormats getDateTimeFormat(String dateTimeFormatString) {
        // Matching is case-sensitive, so "short" falls through to NONE.
        if ("NONE".equals(dateTimeFormatString)) {
            return SBDateFormats.NONE;
        } else if ("SHORT".equals(dateTimeFormatString)) {
            return SBDateFormats.SHORT;
        } else if ("MEDIUM".equals(dateTimeFormatString)) {
            return SBDateFormats.MEDIUM;
        } else if ("LONG".equals(dateTimeFormatString)) {
            return SBDateFormats.LONG;
        } else if ("FULL".equals(dateTimeFormatString)) {
            return SBDateFormats.FULL;
        } else {
            //Default NONE
            return SBDateFormats.NONE;
        }
    }

    private static SBTimeZones getTimeZone(String timeZoneString) {
        if ("SERVER".equals(timeZoneString)) {
            return SBTimeZones.SERVER;
        } else {
            //Default
            return SBTimeZones.USER;
        }
    }

    /**
     * This will just check if a string is null or is empty with spaces
     */
    public static boolean notNullAndNotEmptyStringCheck(Object stringParam) {
        if (stringParam != null) {
            String thisString = stringParam.toString();
            // Whitespace-only text counts as empty.
            if (thisString == null || thisString.trim().equals("")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Just checks if the BigDecimal value is null
     */
    public static boolean notNullBigDecimalCheck(Object bigDecimal) {
        if (bigDecimal != null) {
            // Non-numeric text makes this constructor throw NumberFormatException.
            BigDecimal value = new BigDecimal(bigDecimal.toString());
            if (value != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static List delimitedStringToList(final Object delimitedStringList, final Object delimiter) {
        // delimiter must be non-null even when the list is null. It is a regular expression: "a|b"
        // split on "|" yields "a", "|", "b". The result of Arrays.asList is fixed-size.
        String delim = delimiter.toString();
        if (delimitedStringList != null) {
            String stringlist = delimitedStringList.toString();
            return Arrays.asList(stringlist.split(delim));
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * The wrapper for the single or two value function.
     *
     * @param key    the issueID of the message to be retrieved.
     * @param param1 the param1 arguement...NULL for single gINI
     * @param param2 the param2 argument...NULL for arguements with param2.
     * @return The method will return the issue message from the resource bundle.
     */
    public static String retreiveIssueValue(final Object key, final Object param1, final Object param2) {

        // A null param2 passes no array; otherwise it is wrapped into a one-element array. param1
        // must be String or null.
        if (param2 == null) {
            return Internationalizer.getInstance().retreiveIssueValue((String) key, (String) param1, null);
        }
        String[] param2Arr = new String[]{param2.toString()};
        return Internationalizer.getInstance().retreiveIssueValue((String) key, (String) param1, param2Arr);
    }

    /**
     * @param key    the status gINI code to be retrieved.
     * @param param1 The method looks up status based on the gINI status given.
     * @return ...The method will return the status message from the resource bundle.
     */
    public static String retreiveStatusValue(final Object key, final Object param1) {

        // Both arguments must be non-null.
        return Internationalizer.getInstance().retreiveStatus(key.toString(), param1.toString());
    }

    /**
     * @param key    the status gINI code to be retrieved.
     * @param param1 The method looks up transaction status based on the gINI status given.
     * @return ...The method will return the status message from the resource bundle.
     */
    public static String retreiveTransactionStatus(final Object key, final Object param1) {

        return Internationalizer.getInstance().retreiveTransactionStatus(key.toString(), param1.toString());
    }

    /**
     * Get Current System Date.
     *
     * @return String System Date
     */
    public static String getCurrentDate() {
        // Short date with long time in the user's zone, taken from DateObtainer's local time.
        return DateConverter2.renderDateAsString(new Date(DateObtainer.getInstance().getCurrentLocalTime()),
                SBDateFormats.SHORT, SBDateFormats.LONG, SBTimeZones.USER);
    }

    /**
     * emptyParam is ignored; the output matches the no-argument version.
     */
    public static String getCurrentDate(Object emptyParam) {
        return DateConverter2.renderDateAsString(new Date(DateObtainer.getInstance().getCurrentLocalTime()),
                SBDateFormats.SHORT, SBDateFormats.LONG, SBTimeZones.USER);
    }

    /**
     * Get Current System Date.
     *
     * @param emptyParam
     * @return String System Date
     */
    public static String getCurrentShortDate(Object emptyParam) {
        // Short date with short time.
        return DateConverter2.renderDateAsString(new Date(DateObtainer.getInstance().getCurrentLocalTime()),
                SBDateFormats.SHORT, SBDateFormats.SHORT, SBTimeZones.USER);
    }

    /**
     * null stays null rather than becoming "null".
     */
    public static String getStringValue(Object object) {
        if (object == null) {
            return null;
        } else {
            // To use type conversion
            return object.toString();

        }
    }

    public static String displayPmtInstrDetailInstrInfo(Object instructionCode, Object instructionText, Object regulatoryReporting) {
        // Returns "false" only when all three values are null, or all three are present and blank
        // after trimming. Any mix gives "true"; null code with "" text and "" reporting is "true".
        if (instructionCode != null && instructionText != null && regulatoryReporting != null) {
            String instrCode = instructionCode.toString().trim();
            String instrText = instructionText.toString().trim();
            String regRpting = regulatoryReporting.toString().trim();

            if (instrCode.isEmpty() && instrText.isEmpty() && regRpting.isEmpty()) {

                return "false";
            } else {
                return "true";
            }
        } else if (instructionCode == null && instructionText == null && regulatoryReporting == null) {
            return "false";
        } else {
            return "true";
        }
    }

    public static BigDecimal toDecimal(Object amount) {
        if (amount != null) {
            // amount must be a String; null gives zero.
            return new BigDecimal((String) amount);
        } else {
            return new BigDecimal("0");
        }

    }

    /**
     * Getting banks Vat ID from the report data
     *
     * @param bicCode
     * @return vatID
     */
    public static String getBankVatNumber(Object bicCode) {
        // Field 5 holds the VAT number.
        String bankVatNumber = getReportDataValue(bicCode, 5);
        String[] parameters = {bankVatNumber};
        return Internationalizer.getInstance().retrieveValue("gINIrptBankVatNo", parameters);
    }

    public static String convertBoolenToYN(final Object bool) {

        if (bool != null) {
            // bool must be a Boolean; null gives "N".
            if ((Boolean) bool) {
                return "Y";
            } else {
                return "N";
            }
        } else {
            return "N";
        }
    }

    // function to check if the Submission Code should be made available for viewing
    public static String isSubmissionCodeVisible(Object serviceLvl, Object batchRef) {
        String serviceLevel = (String) serviceLvl;
        String batchReference = (String) batchRef;
        String visibleSubmissionCode = "false";          // initially set to false


        if (serviceLevel != null && batchReference != null) {

            // The service level is compared ignoring case; the batch reference substring is
            // case-sensitive.
            if (
                    (serviceLevel.equalsIgnoreCase("NAEDO") && batchReference.contains("NADREQ")) ||
                            (serviceLevel.equalsIgnoreCase("NAEDO") && batchReference.contains("NADRCL")) ||
                            (serviceLevel.equalsIgnoreCase("Sync Debit and Credit") && batchReference.contains("BEFT")) ||
                            (serviceLevel.equalsIgnoreCase("Sync credit") && batchReference.contains("BEFT")))
                visibleSubmissionCode = "true";
        }
        return visibleSubmissionCode;
    }

    public static InputStream getBillerLogo(Object billerLogo) {

        byte[] logo = new byte[0];
        if (billerLogo != null) {
            // The bytes are Base64 text and are decoded before streaming.
            logo = Base64.decodeBase64((byte[]) billerLogo);
            return new ByteArrayInputStream(logo);
        }
        return new ByteArrayInputStream(logo);

    }

    /**
     * Format Date method
     *
     * @param date
     * @param format
     * @return
     */
    public static String getFormattedDate(final Object date, final Object format) {

        if ((date == null) || (format == null)) {
            return "";
        } else {
            // A new formatter is built on each call. date must be a Date or Number for
            // format(Object), and a bad pattern throws IllegalArgumentException.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(format.toString());
            return dateFormatter.format(date);
        }
    }

    /**
     * Format Amount With Currency
     *
     * @param amount
     * @param currencyCode
     * @return
     */
    public static String formatAmountWithCurrency(Object amount, Object currencyCode) {
        if (amount == null || currencyCode == null) {
            return "";
        }
        // The currency code is appended in brackets, as in "1,000.00(USD)". Formatting uses the
        // user's locale.
        String formattedCurrency = "(" + currencyCode.toString() + ")";
        return za.co.sb.platform.common.utils.currency.CurrencyDetails.getInstance().getFormattedAmount(UserSingleton.getLocale(), amount.toString(), currencyCode.toString()).concat(formattedCurrency);
    }

    public static String getBankName(Object bicCode) {
        String bankName = "";
        // A null or empty code returns "" without any lookup.
        if (bicCode == null || bicCode.toString().isEmpty()) {
            return bankName;
        } else {
            String bankNameWithCompanyReg = getReportDataValue(bicCode.toString(), 0);

            // Only a field 0 containing the marker word reaches the second name. Empty data or
            // data without that word gives the first name.
            if (bankNameWithCompanyReg.isEmpty() || (!bankNameWithCompanyReg.isEmpty() && !bankNameWithCompanyReg.contains("Standard"))) {
                bankName = "Southwind Trust";
            } else if (!bankNameWithCompanyReg.isEmpty() && bankNameWithCompanyReg.contains("Standard")) {
                bankName = "Northwind Trust";
            }
            return bankName;
        }

    }
}
