package za.co.sb.core.client.components.combobox;

import javax.swing.JComboBox;

public class SBJComboBox extends JComboBox<String> {

    public SBJComboBox(String[] items) {
        super(items);
    }
}
