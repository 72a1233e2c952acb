package za.co.sb.core.client.printingservice;

import java.awt.Frame;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import za.co.sb.core.client.components.navigation.FlowFactory;
import za.co.sb.core.client.printingservice.export.ExportFactory;
import za.co.sb.core.to.TransferObject;
import za.co.sb.stub.SwiftBICListFlowController;

/**
 * What a calling program does: writes a statement as PDF and CSV into target/example, then shows
 * it in the ReportViewer window, whose landscape button fills the landscape template.
 */
public class ReportExample {

    public static class Row implements TransferObject {
        private final String description;
        private final BigDecimal amount;

        public Row(String description, String amount) {
            this.description = description;
            this.amount = new BigDecimal(amount);
        }

        public String getDescription() {
            return description;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }

    public static class Statement implements TransferObject {
        public String getName() {
            return "J. Smith";
        }

        public String getBic() {
            return "EXMPZAJJ";
        }

        public List<Row> getRows() {
            return Arrays.asList(new Row("Opening balance", "1500"), new Row("Card purchase", "-249.99"), new Row("Salary", "18250.50"));
        }
    }

    public static void main(String[] args) {
        FlowFactory.getInstance().setFlowController(new SwiftBICListFlowController());
        Statement statement = new Statement();
        new File("target/example").mkdirs();
        ExportFactory.getInstance().exportRMReport("statement.rpt", statement, null, "target/example/statement", ExportFactory.PDF_FILE);
        ExportFactory.getInstance().exportRMReport("statement.rpt", statement, null, "target/example/statement.csv", ExportFactory.COMMA_DELIMTED_FILE);
        System.out.println("Wrote target/example/statement.pdf and target/example/statement.csv");

        ReportFactory.getInstance().viewReport("statement.rpt", "Portrait", statement, null, "statement-landscape.rpt", "Landscape", null);
        // Closing the window ends this example.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ReportViewer) {
                ((ReportViewer) frame).setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
        }
    }
}
