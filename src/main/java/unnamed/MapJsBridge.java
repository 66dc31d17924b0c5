/*
 * Declares, with no implementation, the operations a map view offers: camera moves by LatLng,
 * zoom, padding and mode settings, route drawing and navigation control, dialogs, tips and pages,
 * visibility, and key/value storage. Listener and request methods take an ajx3 JsFunctionCallback.
 * As an interface it holds no instance state and fixes no call order.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.bailongma.global.Callback;

import java.util.List;

import org.json.JSONObject;

public interface MapJsBridge {
    void notifyMessage(String message);

    void moveToLocation(LatLng location);

    void addCloseListener(JsFunctionCallback listener);

    void setZoomLevel(int zoomLevel);

    void setMode(int mode);

    String getStatus();

    /**
     * String entries set here are removed by key through removeItem; numeric values go through
     * putNumber instead.
     */
    void setKeyValue(String key, String value);

    void removeItem(String key);
    
    void clearRoute();

    void startNavigation();

    void stopNavigation();

    void hide();

    void closeView(String dialogId);

    void addTouchListener(JsFunctionCallback listener);
    
    void addScrollListener(JsFunctionCallback listener);

    void setPadding(int left, int top, int right, int bottom);

    void showAlert(String title);

    void setAlias(String alias);

    void registerCallback(String method, JsFunctionCallback jsCallback);

    void setImageUrl(String url);

    void setEnabled(boolean enabled);

    void setTitleText(String title);

    void addOpenListener(JsFunctionCallback listener);

    void setDismissListener(JsFunctionCallback listener);

    /**
     * Takes the route as a LatLng list, then a JSONObject, a showLimit flag and a JSON string for
     * tag colours.
     */
    void drawRoute(List<LatLng> points, JSONObject jsonArray, boolean showLimit, String tagColorJson);

    void setRoadVisible(boolean visible);

    void switchParallelRoad(int mode);

    void requestLocation(final JsFunctionCallback callback);

    /**
     * Takes two completion channels, a JsFunctionCallback and a native Callback, plus a tag string
     * beside the url.
     */
    void requestData(String url, final JsFunctionCallback jsCallback, Callback callback, String tag);

    void setDelay(int delay);

    void setTag(String tag);

    void showDialog(String tip);

    void openPage(String url);

    void onComplete();

    void setVisibility(int visibility);

    void setDuration(long duration);

    void show();

    void dismiss();

    boolean isVisible();

    void refresh();

    void setResultCallback(JsFunctionCallback resultCallback);

    void setCallback(final JsFunctionCallback callback);

    void setLoading(boolean loading);

    void queryCount(int type, JsFunctionCallback callback);

    void showTip(String tip);

    void reset();

    void putNumber(String key, double value);

    void addLocationListener(JsFunctionCallback callback);
}
