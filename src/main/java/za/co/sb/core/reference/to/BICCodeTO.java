package za.co.sb.core.reference.to;

import za.co.sb.core.to.TransferObject;

/**
 * One bank of the BIC directory.
 */
public class BICCodeTO implements TransferObject {

    private String institutionName;

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }
}
