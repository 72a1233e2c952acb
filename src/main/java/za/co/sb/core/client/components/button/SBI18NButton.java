package za.co.sb.core.client.components.button;

import javax.swing.JButton;

public class SBI18NButton extends JButton {

    public SBI18NButton() {
        super();
    }
}
