package za.co.sb.core.client.printingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static za.co.sb.core.client.printingservice.TestSupport.*;

import com.reportmill.viewer.RMViewer;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.sb.core.common.to.ReportTO;

public class ReportViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private RMViewer viewer;

    /** Opens a report of four pages: two statements of two pages each. */
    @Before
    public void open() throws Exception {
        Locale.setDefault(Locale.US);
        ReportTO reportTO = new ReportTO();
        reportTO.setMultireport(true);
        reportTO.setMultiReportTransferObjects(Arrays.asList(statement("Ann"), statement("Bob")));
        ReportFactory.getInstance().viewReport("statement.rpt", "Portrait", reportTO, null, null, null, null);
        viewer = find(viewer(), RMViewer.class, v -> true);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @After
    public void close() throws Exception {
        closeViewers();
    }

    private void assertPage(int index, boolean back, boolean forward) {
        assertEquals(index, viewer.getDocument().getSelectedIndex());
        assertEquals(back, button("first.gif").isEnabled() && button("previous.gif").isEnabled());
        assertEquals(forward, button("next.gif").isEnabled() && button("last.gif").isEnabled());
    }

    private void type(String page) throws Exception {
        JFormattedTextField field = find(viewer(), JFormattedTextField.class, f -> true);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(page);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, page.charAt(0)));
        });
    }

    @Test
    public void pageMovesKeepTheButtonsAndPageFieldInStep() throws Exception {
        assertPage(0, false, true);
        click("next.gif");
        assertPage(1, true, true);
        assertEquals("2", find(viewer(), JFormattedTextField.class, f -> true).getText());
        click("last.gif");
        assertPage(3, true, false);
        click("previous.gif");
        assertPage(2, true, true);
        click("first.gif");
        assertPage(0, false, true);

        type("3");
        assertPage(2, true, true);
        type("5");
        assertPage(2, true, true);
    }

    @Test
    public void zoomButtonsAndPresetsStayWithinTheirBounds() throws Exception {
        assertEquals(1f, viewer.getZoomFactor(), 0.001f);
        JComboBox<?> presets = find(viewer(), JComboBox.class, c -> true);
        SwingUtilities.invokeAndWait(() -> presets.setSelectedItem("150%"));
        assertEquals(1.5f, viewer.getZoomFactor(), 0.001f);
        click("zoomIn.gif");
        assertEquals(1.6f, viewer.getZoomFactor(), 0.001f);
        click("zoomOut.gif");
        click("zoomOut.gif");
        assertEquals(1.4f, viewer.getZoomFactor(), 0.001f);
        click("zoom100.gif");
        assertEquals(1f, viewer.getZoomFactor(), 0.001f);

        click("zoomFit.gif");
        assertEquals(viewer.getParent().getHeight(), 792 * viewer.getZoomFactor(), 1f);
        // The width is the one before the click; the wider page may then add a vertical scroll bar.
        int width = viewer.getParent().getWidth();
        click("zoomWidth.gif");
        assertEquals(width - 20, 612 * viewer.getZoomFactor(), 1f);

        SwingUtilities.invokeAndWait(() -> presets.setSelectedItem("400%"));
        for (int i = 0; i < 100 && button("zoomIn.gif").isEnabled(); i++) {
            click("zoomIn.gif");
        }
        assertFalse(button("zoomIn.gif").isEnabled());
        assertEquals(8.05f, viewer.getZoomFactor(), 0.06f);
        for (int i = 0; i < 100 && button("zoomOut.gif").isEnabled(); i++) {
            click("zoomOut.gif");
        }
        assertFalse(button("zoomOut.gif").isEnabled());
        assertEquals(0.2f, viewer.getZoomFactor(), 0.06f);
    }

    @Test
    public void saveWritesTheShownDocumentAsPdf() throws Exception {
        SwingUtilities.invokeLater(button("save.gif")::doClick);
        JFileChooser chooser = find(dialog(), JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(folder.getRoot(), "copy"));
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(pdfText(new File(folder.getRoot(), "copy.pdf")).matches("(?s).*for Ann.*for Bob.*"));
    }

    @Test
    public void printGoesThroughThePrintDialog() throws Exception {
        SwingUtilities.invokeLater(button("print.gif")::doClick);
        assertNotNull(dialog());
    }
}
