package unnamed;

import com.sophon.securitydefence.bean.OrderInfo;

/** Receives an order and its time. */
public interface OrderListener {
    void onOrder(OrderInfo orderInfo, long timestamp);
}
