package za.co.sb.core.client.components.navigation;

/**
 * Holds the FlowController that the calling program hands in; until then there is none.
 */
public class FlowFactory {

    private static final FlowFactory instance = new FlowFactory();
    private FlowController flowController = null;

    public static FlowFactory getInstance() {
        return instance;
    }

    public FlowController getFlowController() {
        return flowController;
    }

    public void setFlowController(FlowController flowController) {
        this.flowController = flowController;
    }
}
