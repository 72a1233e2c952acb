package za.co.sb.core.client.components.label;

import javax.swing.JLabel;

public class SBLabel extends JLabel {

    public SBLabel(String text) {
        super(text);
    }
}
