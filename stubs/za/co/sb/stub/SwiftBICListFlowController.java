package za.co.sb.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import za.co.sb.core.client.components.navigation.FlowController;
import za.co.sb.core.reference.to.BICCodeListTO;
import za.co.sb.core.reference.to.BICCodeQueryTO;
import za.co.sb.core.reference.to.BICCodeTO;
import za.co.sb.core.to.TransferObject;

/**
 * Stand-in for the server's "SwiftBICList" flow, which this library cannot reach: answers it from
 * the BIC directory in SwiftBICList.txt (lines "BIC;institution name"), listing the entries whose
 * BIC starts with the query's BIC. Other flows are not served.
 */
public class SwiftBICListFlowController implements FlowController {

    public TransferObject getTO(String flowName, TransferObject query) {
        if (!"SwiftBICList".equals(flowName)) {
            throw new IllegalArgumentException("Flow not served by the stand-in: " + flowName);
        }
        String bic = ((BICCodeQueryTO) query).getBicSwift();
        BICCodeListTO list = new BICCodeListTO();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                SwiftBICListFlowController.class.getResourceAsStream("/SwiftBICList.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] entry = line.split(";", 2);
                if (entry.length == 2 && entry[0].startsWith(bic)) {
                    BICCodeTO bank = new BICCodeTO();
                    bank.setInstitutionName(entry[1]);
                    list.getList().add(bank);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
