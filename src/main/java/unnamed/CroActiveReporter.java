/*
 * Reports activation outcomes as events through CroConfig.sendEvent, using one shared instance
 * from InstanceHolder. A failure goes out at most once per instance because of the reported flag,
 * while a success is sent on every call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CroActiveReporter {
	public boolean reported = false;
	public int activeCode = 0;

	public static CroActiveReporter getInstance() {
		return InstanceHolder.getInstance();
	}

	public static class InstanceHolder {
		public static final CroActiveReporter INSTANCE = new CroActiveReporter();

		public static CroActiveReporter getInstance() {
			return INSTANCE;
		}
	}

	public CroActiveReporter() {
	}

	public void reportFailureDefault(String cause){
		reportFailure(cause, activeCode);
	}

	/**
	 * The first call sets reported, so later failures return without sending, including those from
	 * reportFailureDefault; the cause travels under the orderId key.
	 */
	public void reportFailure(String cause, int activeCode) {
		if (reported) {
			return;
		}
		reported = true;
		Map<String, String> map = new HashMap<>();
		map.put("action", "cro_service_active_res");
		map.put("orderId", cause);
		map.put("activeCode", String.valueOf(activeCode));
		CroConfig.getInstance().sendEvent(map);
		CroLogger.log("CRO", "activeFail", cause,  "" + activeCode);// 激活失败
	}
	public void reportSuccess(String orderId) {
		Map<String, String> map = new HashMap<>();
		map.put("action", "cro_service_active_res");
		map.put("orderId", orderId);
		map.put("activeCode", String.valueOf(8));
		// activeTs is the milliseconds elapsed since activeStartTime: a start of 1000 and a
		// current time of 4500 give 3500. It is left out unless the start time is above zero.
		if (CroConfig.getInstance().activeStartTime > 0) {
		map.put("activeTs", String.valueOf(System.currentTimeMillis() - CroConfig.getInstance().activeStartTime));
		}
		CroConfig.getInstance().sendEvent(map);
	}

	public void setActiveCode(int activeCode) {
		this.activeCode = activeCode;
	}
}
