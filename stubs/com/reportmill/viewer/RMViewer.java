package com.reportmill.viewer;

import com.reportmill.shape.RMDocument;
import com.reportmill.shape.RMPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Stand-in for the ReportMill report library (see README): shows the selected page of a document
 * on white, scaled by the zoom factor, and prints the document.
 */
public class RMViewer extends JComponent {

    public enum ZoomMode {
        ZoomToFactor, ZoomToFit
    }

    private RMDocument document = null;
    private ZoomMode zoomMode = ZoomMode.ZoomToFactor;
    private float zoomFactor = 1f;

    public void setContent(RMDocument document) {
        this.document = document;
        changed();
    }

    public RMDocument getDocument() {
        return document;
    }

    public void setZoomMode(ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
        changed();
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
        setZoomMode(ZoomMode.ZoomToFactor);
    }

    /**
     * The factor in use: in ZoomToFit, the one that fits the page in the visible area.
     */
    public float getZoomFactor() {
        RMPage page = getPage();
        if (zoomMode == ZoomMode.ZoomToFit && page != null) {
            Component area = getParent() != null ? getParent() : this;
            return Math.min(area.getWidth() / page.getWidth(), area.getHeight() / page.getHeight());
        }
        return zoomFactor;
    }

    public void setSelectedPageIndex(int index) {
        if (document != null && index >= 0 && index < document.getPageCount()) {
            document.setSelectedIndex(index);
            changed();
        }
    }

    public void pageForward() {
        setSelectedPageIndex(document.getSelectedIndex() + 1);
    }

    public void pageBack() {
        setSelectedPageIndex(document.getSelectedIndex() - 1);
    }

    private RMPage getPage() {
        return document == null ? null : document.getSelectedPage();
    }

    private void changed() {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        RMPage page = getPage();
        if (page == null) {
            return new Dimension(0, 0);
        }
        float zoom = getZoomFactor();
        return new Dimension((int) (page.getWidth() * zoom), (int) (page.getHeight() * zoom));
    }

    @Override
    protected void paintComponent(Graphics g) {
        RMPage page = getPage();
        if (page != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            float zoom = getZoomFactor();
            g2.scale(zoom, zoom);
            page.paint(g2);
            g2.dispose();
        }
    }

    /**
     * Hands every page to the system's print job behind its print dialog.
     */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat format, int index) {
                if (index >= document.getPageCount()) {
                    return NO_SUCH_PAGE;
                }
                RMPage page = document.getPage(index);
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                double scale = Math.min(format.getImageableWidth() / page.getWidth(), format.getImageableHeight() / page.getHeight());
                g2.scale(scale, scale);
                page.paint(g2);
                return PAGE_EXISTS;
            }
        });
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            Logger.getLogger(RMViewer.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
