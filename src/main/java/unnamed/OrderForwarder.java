package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

/**
 * Relays each order and its timestamp to one listener that callers replace with setTarget.
 */
public class OrderForwarder {

    public OrderListener target;

    public void setTarget(OrderListener target) {
        this.target = target;
    }

    /**
     * Requires setTarget first: with a null target this call throws NullPointerException.
     */
    public void forward(OrderInfo orderInfo, long timestamp) {
        target.onOrder(orderInfo, timestamp);
    }
}
