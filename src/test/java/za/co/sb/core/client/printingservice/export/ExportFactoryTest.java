/*
 * Exports a report from the "statement.rpt" template to each output format and reads the result
 * back, checking the PDF text, the image size and pixels, the delimited text, and the status
 * returned when an export fails. The default locale is set to US once before any test, so the
 * amounts in the expected texts, such as "1,000.00", are compared under one fixed locale.
 */
package za.co.sb.core.client.printingservice.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static za.co.sb.core.client.printingservice.TestSupport.pdfText;
import static za.co.sb.core.client.printingservice.TestSupport.statement;
import static za.co.sb.core.client.printingservice.export.ExportFactory.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.sb.core.to.TransferObject;

public class ExportFactoryTest {

    /**
     * JUnit gives each test a new temporary directory and deletes it afterwards, so files written
     * by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExportFactory factory = ExportFactory.getInstance();

    @BeforeClass
    public static void setLocale() {
        Locale.setDefault(Locale.US);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void exportRMReportWritesEachFormat() throws Exception {
        // The base path has no extension, and the test expects the factory to add ".pdf", ".png"
        // or ".jpg" itself. The CSV and text exports are instead given their full file names.
        String base = folder.getRoot() + "/statement";
        assertEquals(EXPORT_SUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base, PDF_FILE));
        assertTrue(pdfText(new File(base + ".pdf")).contains("Statement for Ann"));

        for (int format : new int[] { PNG_FILE, JPEG_FILE }) {
            assertEquals(EXPORT_SUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base, format));
            BufferedImage page = ImageIO.read(new File(base + (format == PNG_FILE ? ".png" : ".jpg")));
            // The image must be 612 pixels wide and must not be blank: the corner pixel and the
            // pixel at (40, 40) have to differ.
            assertEquals(612, page.getWidth());
            assertNotEquals(page.getRGB(0, 0), page.getRGB(40, 40));
        }

        assertEquals(EXPORT_SUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base + ".csv", COMMA_DELIMTED_FILE));
        // The CSV output quotes each field and ends records with "\n", while the tabbed output
        // leaves fields unquoted and ends records with "\r\n". Both are checked with contains, so
        // other records may come before or after.
        assertTrue(read(base + ".csv").contains("\"Statement for Ann\"\n\"Fee\",\"1,000.00\"\n"));
        assertEquals(EXPORT_SUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base + ".txt", TABBED_DELIMTED_FILE));
        assertTrue(read(base + ".txt").contains("Statement for Ann\r\nFee\t1,000.00\r\n"));

        // No directory exists at base, so this write has no parent folder. The factory must return
        // the failure status here rather than throw.
        assertEquals(EXPORT_UNSUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base + "/none.csv", COMMA_DELIMTED_FILE));
        assertEquals(EXPORT_UNSUCCESSFULL, factory.exportRMReport("statement.rpt", statement("Ann"), null, base + ".sap", SAP_MULTICASH_FILE));
    }

    @Test
    public void exportMultipleRMReportsCombinesInOrderOrFailsOnAnUnknownFunctionClass() throws Exception {
        ArrayList<TransferObject> statements = new ArrayList<TransferObject>(Arrays.asList(statement("Ann"), statement("Bob")));
        String path = folder.getRoot() + "/statements.csv";
        // An unknown function class must fail the whole export before any output file is created.
        assertEquals(EXPORT_UNSUCCESSFULL, factory.exportMultipleRMReports("statement.rpt", statements, path, COMMA_DELIMTED_FILE, "no.such.Functions"));
        assertFalse(new File(path).exists());

        assertEquals(EXPORT_SUCCESSFULL, factory.exportMultipleRMReports("statement.rpt", statements, path, COMMA_DELIMTED_FILE, null));
        // In (?s) mode the dot also matches newlines. The pattern allows any first line, then
        // requires Ann's statement on the second line and Bob's somewhere after it, which checks
        // the order of the list.
        assertTrue(read(path).matches("(?s)[^\n]*\n\"Statement for Ann\".*\"Statement for Bob\".*"));
    }
}
