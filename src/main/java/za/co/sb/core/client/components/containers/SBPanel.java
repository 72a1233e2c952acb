package za.co.sb.core.client.components.containers;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class SBPanel extends JPanel {

    public SBPanel(LayoutManager layout) {
        super(layout);
    }
}
