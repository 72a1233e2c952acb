package za.co.sb.core.client.printingservice;

import com.reportmill.shape.RMDocument;
import com.reportmill.viewer.RMViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Predicate;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import za.co.sb.core.to.TransferObject;

/**
 * Data, templates and window helpers that the tests share; also a function class for templates.
 */
public class TestSupport {

    /** A transfer object whose keys are its map keys. */
    public static class MapTO extends HashMap<String, Object> implements TransferObject {
        public MapTO with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public static String shout(Object text) {
        return text.toString().toUpperCase();
    }

    public static MapTO statement(String name) {
        MapTO row = new MapTO().with("description", "Fee").with("amount", "1000");
        return new MapTO().with("name", name).with("bic", "EXMPZAJJ").with("rows", Arrays.asList(row));
    }

    /** A one-page template on the file system with a text line for each of texts. */
    static String template(String... texts) throws Exception {
        StringBuilder xml = new StringBuilder("<document><page>");
        for (String text : texts) {
            xml.append("<text>").append(text).append("</text>");
        }
        File file = File.createTempFile("template", ".rpt");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.append("</page></document>").toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    public static String pdfText(File pdf) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /** The open ReportViewer window, or null. */
    static ReportViewer viewer() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ReportViewer && frame.isShowing()) {
                return (ReportViewer) frame;
            }
        }
        return null;
    }

    static RMDocument shown() {
        return find(viewer(), RMViewer.class, v -> true).getDocument();
    }

    static void closeViewers() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    static <T> T find(Component component, Class<T> type, Predicate<T> test) {
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The viewer's button that shows the named icon. */
    static JButton button(String icon) {
        return find(viewer(), JButton.class, b -> b.getIcon() instanceof ImageIcon && ((ImageIcon) b.getIcon()).getDescription().endsWith("/" + icon));
    }

    static void click(String icon) throws Exception {
        JButton button = button(icon);
        SwingUtilities.invokeAndWait(button::doClick);
        // Lets the layout that the click queued finish before the test reads sizes.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits for a modal dialog to show. */
    static Dialog dialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog");
    }
}
