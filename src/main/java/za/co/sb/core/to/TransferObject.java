package za.co.sb.core.to;

import java.io.Serializable;

/**
 * The type of every data object handed to a report; report data are plain beans.
 */
public interface TransferObject extends Serializable {
}
