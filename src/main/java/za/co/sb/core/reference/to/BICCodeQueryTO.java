package za.co.sb.core.reference.to;

import za.co.sb.core.to.TransferObject;

/**
 * Asks the "SwiftBICList" flow for the banks whose BIC starts with bicSwift.
 */
public class BICCodeQueryTO implements TransferObject {

    private String bicSwift;

    public String getBicSwift() {
        return bicSwift;
    }

    public void setBicSwift(String bicSwift) {
        this.bicSwift = bicSwift;
    }
}
