package za.co.sb.core.client.printingservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static za.co.sb.core.client.printingservice.TestSupport.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.sb.core.client.components.navigation.FlowFactory;
import za.co.sb.stub.SwiftBICListFlowController;

/**
 * ReportService's functions as templates call them.
 */
public class ReportServiceTest {

    private static final String DEFAULTS = " ; ; ;false;AgentBankLogo.jpg; ; ; ; ; ; ";

    @BeforeClass
    public static void setUp() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FlowFactory.getInstance().setFlowController(new SwiftBICListFlowController());
    }

    /** The lines of a template of these texts, filled from data. */
    private static String[] fill(MapTO data, String... texts) throws Exception {
        return ReportFactory.getInstance().getReport(template(texts), data).getStringDelimitedText("", "\n", false).split("\n", -1);
    }

    private static String[] bankData(String bic) throws Exception {
        return fill(new MapTO().with("bic", bic), "@getStaticReportData(bic)@", "@getBankNameAndRegistration(bic)@", "@getBankName(bic)@");
    }

    @Test
    public void bankDataComesFromTheBundleByBic() throws Exception {
        assertArrayEquals(new String[] { "Example Bank Limited (Registration number 1999/000001/06)",
                "Authorised financial services provider",
                "Example Bank Limited accepts no liability for errors in this report.",
                "VAT registration number 4000111222", "true", "Southwind Trust", "" },
                fill(new MapTO().with("bic", "EXMPZAJJ"), "@getBankNameAndRegistration(bic)@", "@getMemberStatement(bic)@",
                        "@getDisclaimer(bic)@", "@getBankVatNumber(bic)@", "@getReportDataValue(bic, 3)@", "@getBankName(bic)@"));
        assertEquals(ReportService.getStaticReportData("EXMPZAJJ"), ReportService.getInstance().getReportData("EXMPZAJJ"));
        assertEquals(100, ImageIO.read(ReportService.getLogo("EXMPZAJJ")).getWidth());
        assertEquals(120, ImageIO.read(ReportService.getLogo("ZZZZZZZZ")).getWidth());
    }

    /** Fills the logo field of bic many times over; gives the first other value that comes back. */
    private static Callable<String> logosOf(String bic, String logo) {
        return () -> {
            for (int i = 0; i < 1000000; i++) {
                String filled = ReportService.getReportDataValue(bic, 4);
                if (!logo.equals(filled)) {
                    return filled;
                }
            }
            return logo;
        };
    }

    @Test
    public void reportsFilledAtTheSameTimeKeepTheirOwnBankData() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(2);
        List<Future<String>> logos = threads.invokeAll(Arrays.asList(logosOf(null, "AgentBankLogo.jpg"), logosOf("EXMPZAJJ", "ExampleBankLogo.png")));
        threads.shutdown();
        assertEquals("AgentBankLogo.jpg", logos.get(0).get());
        assertEquals("ExampleBankLogo.png", logos.get(1).get());
    }

    @Test
    public void bankNameComesFromTheBicLookupElseBlankDefaults() throws Exception {
        assertArrayEquals(new String[] { "Fieldrock Mutual Bank; ; ;false;AgentBankLogo.jpg; ; ; ; ; ;", "Fieldrock Mutual Bank", "Southwind Trust", "" },
                bankData("FLDRZAJJ"));
        assertArrayEquals(new String[] { DEFAULTS.trim(), "", "Southwind Trust", "" }, bankData("ZZZZZZZZ"));
        assertArrayEquals(new String[] { DEFAULTS.trim(), "", "", "" }, bankData(""));
    }

    @Test
    public void translationFillsTheBundleTexts() throws Exception {
        MapTO data = new MapTO().with("month", "May");
        assertArrayEquals(new String[] { "Report Preview", "VAT registration number 42", "A (Registration number B)",
                "No records were found for May.", "Approved", "Paid", "" },
                fill(data, "@internationalize(\"gINIreportPreview\")@", "@internationalize(\"gINIrptBankVatNo\", \"42\")@",
                        "@internationalize(\"gINIrptBankAndCompanyRegistration\", \"A\", \"B\")@",
                        "@retreiveIssueValue(\"gINIissueNoRecords\", month, none)@", "@retreiveStatusValue(\"gINIstatus\", \"APPROVED\")@",
                        "@retreiveTransactionStatus(\"gINItxnStatus\", \"PAID\")@"));
        assertEquals("Reg Authorised financial services provider, Ltd",
                ReportService.getInstance().getReportValue("x;Reg  gINIrptMemberStatement, Ltd", 1));
        assertEquals("", ReportService.getInstance().getReportValue("x;y", 2));
    }

    @Test
    public void amountsAreFormattedForTheirCurrency() throws Exception {
        assertArrayEquals(new String[] { "1,000.00", "1,000", "1,000.00(USD)", "", "12.50", "true", "false", "" },
                fill(new MapTO().with("amount", "1000").with("decimal", "12.50"), "@formatAmount(amount, \"USD\")@",
                        "@formatAmount(amount, \"JPY\")@", "@formatAmountWithCurrency(amount, \"USD\")@", "@formatAmount(none, \"USD\")@",
                        "@toDecimal(decimal)@", "@notNullBigDecimalCheck(decimal)@", "@notNullBigDecimalCheck(none)@"));
    }

    @Test
    public void datesAreRenderedInTheUserOrServerZone() throws Exception {
        long time = 1768516200000L; // 2026-01-15 22:30 UTC, 2026-01-16 00:30 on the server
        String[] lines = fill(new MapTO().with("time", time).with("date", new Date(time)),
                "@formatDate(time, \"SHORT\", \"SHORT\", \"USER\")@", "@formatDate(time, \"MEDIUM\", \"NONE\", \"SERVER\")@",
                "@formatDate(time, \"NONE\", \"LONG\", \"SERVER\")@", "@formatDate(time, \"FULL\", \"short\", \"USER\")@",
                "@formatServerDate(date)@", "@getFormattedDate(date, \"yyyy-MM-dd HH:mm\")@",
                "@getCurrentDate()@|@getCurrentDate(none)@|@getCurrentShortDate(none)@");
        assertArrayEquals(new String[] { "1/15/26, 10:30 PM", "Jan 16, 2026", "12:30:00 AM SAST", "Thursday, January 15, 2026",
                "1/16/26", "2026-01-15 22:30" }, Arrays.copyOf(lines, 6));
        assertEquals(true, lines[6].matches("(\\d+/\\d+/\\d+, \\d+:\\d+:\\d+ [AP]M UTC\\|){2}\\d+/\\d+/\\d+, \\d+:\\d+ [AP]M"));
    }

    @Test
    public void helpersCheckAndConvertValues() throws Exception {
        MapTO data = new MapTO().with("blank", " ").with("list", "a,b").with("flag", true).with("number", 7).with("code", "X");
        assertArrayEquals(new String[] { "false", "true", "[a, b]", "7", "false", "true", "false", "Y", "N", "true", "false", "" },
                fill(data, "@notNullAndNotEmptyStringCheck(blank)@", "@notNullAndNotEmptyStringCheck(list)@",
                        "@delimitedStringToList(list, \",\")@", "@getStringValue(number)@",
                        "@displayPmtInstrDetailInstrInfo(none, none, none)@", "@displayPmtInstrDetailInstrInfo(code, blank, blank)@",
                        "@displayPmtInstrDetailInstrInfo(blank, blank, blank)@", "@convertBoolenToYN(flag)@", "@convertBoolenToYN(none)@",
                        "@isSubmissionCodeVisible(\"naedo\", \"B-NADREQ-1\")@", "@isSubmissionCodeVisible(\"NAEDO\", \"B-BEFT-1\")@"));
        BufferedImage logo = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(logo, "png", png);
        assertEquals(3, ImageIO.read(ReportService.getBillerLogo(Base64.encodeBase64(png.toByteArray()))).getWidth());
        assertEquals(-1, ReportService.getBillerLogo(null).read());
    }
}
