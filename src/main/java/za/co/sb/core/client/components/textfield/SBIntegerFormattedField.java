package za.co.sb.core.client.components.textfield;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

/**
 * A text field for whole numbers.
 */
public class SBIntegerFormattedField extends JFormattedTextField {

    public SBIntegerFormattedField() {
        super(NumberFormat.getIntegerInstance());
    }
}
