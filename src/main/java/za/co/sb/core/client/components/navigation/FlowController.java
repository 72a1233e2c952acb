package za.co.sb.core.client.components.navigation;

import za.co.sb.core.to.TransferObject;

/**
 * Reaches the server: runs the named flow with a query and gives its answer.
 */
public interface FlowController {

    TransferObject getTO(String flowName, TransferObject query);
}
