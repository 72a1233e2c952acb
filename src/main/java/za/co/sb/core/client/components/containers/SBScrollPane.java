package za.co.sb.core.client.components.containers;

import java.awt.Component;

import javax.swing.JScrollPane;

public class SBScrollPane extends JScrollPane {

    public SBScrollPane(Component view) {
        super(view);
    }
}
