package za.co.sb.core.client.printingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static za.co.sb.core.client.printingservice.TestSupport.*;

import com.reportmill.shape.RMDocument;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.sb.core.common.to.ReportTO;

public class ReportFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ReportFactory factory = ReportFactory.getInstance();

    @BeforeClass
    public static void setLocale() {
        Locale.setDefault(Locale.US);
    }

    @After
    public void close() throws Exception {
        closeViewers();
    }

    @Test
    public void viewReportRegistersTheFunctionClassOrOpensNothingWithoutIt() throws Exception {
        String template = template("@shout(name)@");
        factory.viewReport(template, statement("Ann"), "no.such.Functions");
        assertNull(viewer());

        factory.viewReport(template, statement("Ann"), TestSupport.class.getName());
        assertEquals("ANN\n", shown().getStringDelimitedText("", "\n", false));
    }

    @Test
    public void saveReportWritesThePdfOrGivesFalse() throws Exception {
        File pdf = new File(folder.getRoot(), "statement.pdf");
        assertTrue(factory.saveReport("statement.rpt", statement("Ann"), pdf.getPath()));
        assertTrue(pdfText(pdf).contains("Statement for Ann"));

        assertFalse(factory.saveReport(null, statement("Ann"), pdf.getPath()));
        assertFalse(factory.saveReport("statement.rpt", null, pdf.getPath()));
        assertFalse(factory.saveReport("statement.rpt", statement("Ann"), folder.getRoot() + "/missing/statement.pdf"));
    }

    @Test
    public void getReportFillsTheTemplateOrGivesNull() throws Exception {
        RMDocument report = factory.getReport("statement.rpt", statement("Ann"));
        assertEquals(2, report.getPageCount());
        assertTrue(report.getStringCSV().contains("\"Fee\",\"1,000.00\""));
        assertEquals("Ann\n", factory.getReport(template("@name@"), statement("Ann")).getStringDelimitedText("", "\n", false));

        assertNull(factory.getReport(null, statement("Ann")));
        assertNull(factory.getReport("statement.rpt", null));
        assertNull(factory.getReport("statement.rpt", statement("Ann").with("bic", 5)));
    }

    @Test
    public void orientationButtonFillsTheSecondaryTemplateOnceThenSwaps() throws Exception {
        factory.viewReport("statement.rpt", "Portrait", statement("Ann"), "statement-landscape.rpt", "Landscape", null);
        RMDocument portrait = shown();
        assertFalse(button("portrait2.gif").isVisible());

        click("landscape2.gif");
        RMDocument landscape = shown();
        assertEquals(792f, landscape.getSelectedPage().getWidth(), 0f);
        assertTrue(landscape.getStringCSV().startsWith("\"Landscape statement for Ann\""));
        assertFalse(button("landscape2.gif").isVisible());

        click("portrait2.gif");
        assertSame(portrait, shown());
        click("landscape2.gif");
        assertSame(landscape, shown());
        closeViewers();

        RMDocument single = factory.getReport("statement.rpt", statement("Ann"));
        SwingUtilities.invokeAndWait(() -> new ReportViewer().viewReportMillReport(single, ReportViewer.portrait));
        assertFalse(button("landscape2.gif").isVisible());
    }

    @Test
    public void multireportShowsAllTransferObjectsInOrder() throws Exception {
        ReportTO reportTO = new ReportTO();
        reportTO.setMultireport(true);
        reportTO.setMultiReportTransferObjects(Arrays.asList(statement("Ann"), statement("Bob")));

        factory.viewReport("combined.rpt", "Portrait", reportTO, null, null, null, null);
        assertEquals("Statement for Ann\nEnd of statement for Ann\nStatement for Bob\nEnd of statement for Bob\n",
                shown().getStringDelimitedText("", "\n", false));
        assertFalse(button("landscape2.gif").isVisible());
        closeViewers();

        factory.viewReport("combined.rpt", "Portrait", reportTO, null, "statement-landscape.rpt", "Landscape", null);
        click("landscape2.gif");
        assertEquals(2, shown().getPageCount());
        assertTrue(shown().getStringCSV().matches("(?s).*for Ann.*for Bob.*"));
    }
}
