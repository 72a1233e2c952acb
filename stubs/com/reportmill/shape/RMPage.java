package com.reportmill.shape;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ReportMill report library (see README): one filled page, a list of lines. A
 * line is a String[] (a text, or the cells of a table row) or a BufferedImage.
 */
public class RMPage {

    static final float MARGIN = 36f;
    static final float FONT_SIZE = 10f;
    static final float LINE_HEIGHT = 14f;

    private final float width;
    private final float height;
    final List<Object> lines = new ArrayList<Object>();

    RMPage(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Where each line goes: { x, y, String or BufferedImage }, y from the top (a text's baseline,
     * an image's top). Lines run one under the other from the top-left margin; a row's cells
     * share the width between the margins.
     */
    List<Object[]> layout() {
        List<Object[]> items = new ArrayList<Object[]>();
        float y = MARGIN;
        for (Object line : lines) {
            if (line instanceof BufferedImage) {
                items.add(new Object[] { MARGIN, y, line });
                y += ((BufferedImage) line).getHeight();
            } else {
                String[] cells = (String[]) line;
                float column = (width - 2 * MARGIN) / cells.length;
                for (int i = 0; i < cells.length; i++) {
                    items.add(new Object[] { MARGIN + i * column, y + FONT_SIZE, cells[i] });
                }
                y += LINE_HEIGHT;
            }
        }
        return items;
    }

    /**
     * Paints the page on white at one unit a point; serves the viewer, printing and the images.
     */
    public void paint(Graphics2D g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, (int) width, (int) height);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) FONT_SIZE));
        for (Object[] item : layout()) {
            if (item[2] instanceof BufferedImage) {
                g.drawImage((BufferedImage) item[2], (int) (float) (Float) item[0], (int) (float) (Float) item[1], null);
            } else {
                g.drawString((String) item[2], (Float) item[0], (Float) item[1]);
            }
        }
    }
}
