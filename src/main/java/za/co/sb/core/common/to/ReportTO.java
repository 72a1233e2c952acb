package za.co.sb.core.common.to;

import java.util.ArrayList;
import java.util.List;

import za.co.sb.core.to.TransferObject;

/**
 * Report data that can ask for one combined report of several transfer objects.
 */
public class ReportTO implements TransferObject {

    private boolean multireport = false;
    private ArrayList<TransferObject> multiReportTransferObjects = new ArrayList<TransferObject>();

    public boolean getMultireport() {
        return multireport;
    }

    public void setMultireport(boolean multireport) {
        this.multireport = multireport;
    }

    public List<TransferObject> getMultiReportTransferObjects() {
        return multiReportTransferObjects;
    }

    public void setMultiReportTransferObjects(List<TransferObject> multiReportTransferObjects) {
        this.multiReportTransferObjects = new ArrayList<TransferObject>(multiReportTransferObjects);
    }
}
