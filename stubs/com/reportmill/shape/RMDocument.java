package com.reportmill.shape;

import com.reportmill.base.RMKeyChain;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the ReportMill report library (see README): a template, or a report filled from
 * one. A template is XML:
 *
 * <pre>
 * &lt;document width="612" height="792"&gt;           page size in points, 612 by 792 when left out
 *   &lt;page&gt;
 *     &lt;text&gt;Statement for @name@&lt;/text&gt;          @key chain@ replaced by its value's text
 *     &lt;image&gt;@getLogo(bic)@&lt;/image&gt;              an InputStream or byte[] read with ImageIO
 *     &lt;table list="lines"&gt;&lt;cell&gt;@amount@&lt;/cell&gt;&lt;/table&gt;   a row an element of the list
 *     &lt;subreport name="footer.rpt"/&gt;              getSubreport(name) filled with the same data
 *   &lt;/page&gt;
 * &lt;/document&gt;
 * </pre>
 *
 * Each child of a page is one line under the one before (see RMKeyChain for key chains).
 */
public class RMDocument {

    private static final Pattern KEY = Pattern.compile("@([^@]*)@");

    private float width = 612f;
    private float height = 792f;
    private Element template = null;
    private final List<RMPage> pages = new ArrayList<RMPage>();
    private int selectedIndex = 0;

    public RMDocument(String path) {
        this(open(path));
    }

    public RMDocument(InputStream inputStream) {
        try {
            template = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Template can't be read", e);
        }
        if (template.hasAttribute("width")) {
            width = Float.parseFloat(template.getAttribute("width"));
        }
        if (template.hasAttribute("height")) {
            height = Float.parseFloat(template.getAttribute("height"));
        }
    }

    private RMDocument(RMDocument template) {
        width = template.width;
        height = template.height;
    }

    private static InputStream open(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new document filled from data; this template stays as it was.
     */
    public RMDocument generateReport(Object data) {
        RMDocument report = new RMDocument(this);
        for (Element pageTemplate : children(template)) {
            RMPage page = new RMPage(width, height);
            fill(page.lines, pageTemplate, data);
            report.pages.add(page);
        }
        return report;
    }

    private void fill(List<Object> lines, Element pageTemplate, Object data) {
        for (Element element : children(pageTemplate)) {
            String tag = element.getTagName();
            if (tag.equals("text")) {
                lines.add(new String[] { fillText(element.getTextContent(), data) });
            } else if (tag.equals("image")) {
                BufferedImage image = readImage(RMKeyChain.getValue(data, element.getTextContent().trim().replace("@", "")));
                if (image != null) {
                    lines.add(image);
                }
            } else if (tag.equals("table")) {
                Object list = RMKeyChain.getValue(data, element.getAttribute("list"));
                List<Object> rows = new ArrayList<Object>();
                if (list instanceof List) {
                    rows.addAll((List) list);
                } else if (list != null && list.getClass().isArray()) {
                    for (int i = 0; i < Array.getLength(list); i++) {
                        rows.add(Array.get(list, i));
                    }
                }
                List<Element> cells = children(element);
                for (Object row : rows) {
                    String[] line = new String[cells.size()];
                    for (int i = 0; i < line.length; i++) {
                        line[i] = fillText(cells.get(i).getTextContent(), row);
                    }
                    lines.add(line);
                }
            } else if (tag.equals("subreport")) {
                RMDocument subreport = getSubreport(element.getAttribute("name")).generateReport(data);
                if (!subreport.pages.isEmpty()) {
                    lines.addAll(subreport.pages.get(0).lines);
                }
            }
        }
    }

    private static String fillText(String text, Object data) {
        Matcher matcher = KEY.matcher(text);
        StringBuffer filled = new StringBuffer();
        while (matcher.find()) {
            Object value = RMKeyChain.getValue(data, matcher.group(1));
            matcher.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(filled);
        return filled.toString().trim();
    }

    private static BufferedImage readImage(Object value) {
        try {
            if (value instanceof byte[]) {
                return ImageIO.read(new ByteArrayInputStream((byte[]) value));
            }
            return value instanceof InputStream ? ImageIO.read((InputStream) value) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /**
     * The template a subreport tag names, read from the file system.
     */
    public RMDocument getSubreport(String name) {
        return new RMDocument(name);
    }

    public void addPages(RMDocument document) {
        pages.addAll(document.pages);
    }

    public int getPageCount() {
        return pages.size();
    }

    public RMPage getPage(int index) {
        return pages.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The selected page, or null when the document has none.
     */
    public RMPage getSelectedPage() {
        return pages.isEmpty() ? null : pages.get(selectedIndex);
    }

    /**
     * Writes a PDF, a page a page at its size, its texts as text.
     */
    public void writePDF(String path) {
        try (PDDocument pdf = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (RMPage page : pages) {
                PDPage pdfPage = new PDPage(new PDRectangle(page.getWidth(), page.getHeight()));
                pdf.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    for (Object[] item : page.layout()) {
                        float x = (Float) item[0];
                        float y = page.getHeight() - (Float) item[1];
                        if (item[2] instanceof BufferedImage) {
                            BufferedImage image = (BufferedImage) item[2];
                            content.drawImage(LosslessFactory.createFromImage(pdf, image), x, y - image.getHeight());
                        } else {
                            content.beginText();
                            content.setFont(font, RMPage.FONT_SIZE);
                            content.newLineAtOffset(x, y);
                            // The standard font holds Latin-1 only.
                            content.showText(((String) item[2]).replaceAll("[^\\x20-\\x7E\\xA0-\\xFF]", "?"));
                            content.endText();
                        }
                    }
                }
            }
            pdf.save(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte[] getBytesJPEG() {
        return getBytes("jpg");
    }

    public byte[] getBytesPNG() {
        return getBytes("png");
    }

    /**
     * The selected page painted at one pixel a point.
     */
    private byte[] getBytes(String format) {
        RMPage page = getSelectedPage();
        BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        page.paint(g);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public String getStringCSV() {
        return getStringDelimitedText(",", "\n", true);
    }

    /**
     * Every text line of every page is a record: a text one field, a table row one field a cell.
     */
    public String getStringDelimitedText(String fieldDelimiter, String recordDelimiter, boolean quote) {
        StringBuilder text = new StringBuilder();
        for (RMPage page : pages) {
            for (Object line : page.lines) {
                if (line instanceof String[]) {
                    String[] fields = (String[]) line;
                    for (int i = 0; i < fields.length; i++) {
                        text.append(i > 0 ? fieldDelimiter : "");
                        text.append(quote ? "\"" + fields[i].replace("\"", "\"\"") + "\"" : fields[i]);
                    }
                    text.append(recordDelimiter);
                }
            }
        }
        return text.toString();
    }
}
