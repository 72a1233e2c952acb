package za.co.sb.core.reference.to;

import java.util.ArrayList;
import java.util.List;

import za.co.sb.core.to.TransferObject;

/**
 * The banks that the "SwiftBICList" flow found.
 */
public class BICCodeListTO implements TransferObject {

    private List<BICCodeTO> list = new ArrayList<BICCodeTO>();

    public List<BICCodeTO> getList() {
        return list;
    }
}
