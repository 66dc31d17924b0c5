/*
 * Keeps the map-side state: labels, point items, point groups, overlays, markers, a heat-map layer
 * and a navigation overlay scene, each addressed by an integer id. Each add method creates an
 * object, lets it parse a JSON string and registers it under a fresh id. Later calls look the
 * object up by that id and either do nothing or return a sentinel when the id is unknown. Marker
 * extent points feed fitBounds, which frames them inside the stored pixel margins. clearAll
 * releases everything and restarts numbering, and a shared animating flag lets moveCameraSync wait
 * briefly for a camera move to settle.
 */
package unnamed;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatMapItem;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.bailongma.ajx3.modules.sdk.PointItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 覆盖物管理器
 *
 */
public class MapOverlayManager {
    
    /**
     * Labels by id, capped at 100 entries by LruCache's default per-entry sizing, so once full the
     * least recently used label is dropped. The same cache is handed to every PointItem and
     * OverlayItem this class constructs.
     */
    public LruCache<Integer, Label> labelCache = new LruCache<>(100);
    // Label ID 生成器
    public final AtomicInteger labelIdCounter = new AtomicInteger(0);
    /**
     * 按级别设置的数值区间
     */
    public Map<Integer, IntensityRange> intensityRanges = new HashMap<>();
    
    /**
     * Live objects keyed by ids from idCounter. Concurrent maps tolerate removal while a loop
     * walks them, which clearMarkers relies on.
     */
    public final Map<Integer, PointGroup> pointGroups = new ConcurrentHashMap<>();
    public final Map<Integer, PointItem> pointItems = new ConcurrentHashMap<>();
    public final Map<Integer, OverlayItem> overlayItems = new ConcurrentHashMap<>();
    public final Map<Integer, MapMarker> markers = new ConcurrentHashMap<>();
    /**
     * One counter serves groups, point items, overlays and markers, so those four maps never reuse
     * an id until clearAll resets it to 0. This lets findLayerById probe all of them with the same
     * id.
     */
    public AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Frame margins are stored in pixels, already converted by setMargins, and are read by
     * fitBounds. They are volatile so a camera call on another thread sees the latest values.
     */
    public volatile int marginLeft = 0;
    public volatile int marginRight = 0;
    public volatile int marginTop = 0;
    public volatile int marginBottom = 0;
    /**
     * Maps each marker id to the points fitBounds must keep in view. It is filled by addMarker and
     * emptied by removeMarker, clearMarkers and clearAll.
     */
    public Map<Integer, LatLng[]> extentPoints = new ConcurrentHashMap<>();
    /**
     * Set true before a camera move. moveCameraSync polls it, and setCameraAnimating lets outside
     * code clear it to end that wait early.
     */
    public volatile boolean cameraAnimating;
    /**
     * The single scene currently registered with the navigation service, or null.
     */
    public CustomOverlayScene overlayScene;
    /**
     * The current heat-map layer, replaced whole by setHeatMap and destroyed by clearHeatMap.
     */
    public HeatMapLayer heatMapLayer;
    
    /**
     * Every call consumes and returns a new label id, even when parse fails and the label is never
     * cached, so removeLabel with that id later finds nothing. The scale only matters as an exact
     * match to 1.0, which is passed on as a flag. A snapshot is taken only for a non-empty node id
     * that does not contain the text png.
     */
    public int addLabel(IAjxContext context, String jsContext, double scale, String nodeId, String data) {
        int id = labelIdCounter.incrementAndGet();
        
        Label label = new Label(jsContext, scale == 1.0f, id);
        if (label.parse(data)) {
            labelCache.put(id, label);
        }
        if (!TextUtils.isEmpty(nodeId) && !nodeId.contains("png")) {
            label.setSnapshot(context, context.getJsContext().snapShotFromNodeID(nodeId));
        }
        return id;
    }
    
    /**
     * Releases the label before evicting it. An unknown or already evicted id does nothing.
     */
    public void removeLabel(int labelId) {
        Label label = labelCache.get(labelId);
        if (label != null) {
            label.release();
            labelCache.remove(labelId);
        }
    }
    
    
    /**
     * 释放图层的所有数据
     * 线程安全
     */
    public synchronized void clearAll() {

        // First clear regular collections
        labelCache.evictAll();
        // Both counters restart here, so the next ids handed out are 1 again.
        labelIdCounter.set(0);
        intensityRanges.clear();

        // Release must run before the concurrent maps below are cleared, because releaseResources
        // walks those maps to find what to release. Clearing them first would leave the groups,
        // overlays and markers unreleased.
        releaseResources();

        // Then clear concurrent collections
        pointGroups.clear();
        pointItems.clear();
        overlayItems.clear();
        markers.clear();
        idCounter.set(0);
        extentPoints.clear();

    }
    
    // Separate method for resource release
    public final void releaseResources() {
        // Release point groups
        for (PointGroup group : pointGroups.values()) {
            // Only groups, overlays and markers are released here, and the maps themselves are
            // left intact; clearAll empties them afterwards.
            group.release();
        }

        // Release overlay items
        for (OverlayItem item : overlayItems.values()) {
            item.release();
        }

        // Release markers
        for (MapMarker marker : markers.values()) {
            marker.release();
        }
    }
    
    // Point Group Methods
    public int addPointGroup(AMap aMap, String data) {
        int id = idCounter.incrementAndGet();
        PointGroup pointGroup = new PointGroup(aMap, id);
        // The group is registered and its id returned whatever parse yields.
        pointGroup.parse(data);
        pointGroups.put(id, pointGroup);
        return id;
    }
    
    /**
     * The group is unregistered first. Its point ids are read before release and then used to drop
     * those points from pointItems as well.
     */
    public void removeGroup(int groupId) {
        PointGroup pointGroup = pointGroups.get(groupId);
        if (pointGroup == null) return;

        pointGroups.remove(groupId);

        // Store points that need to be removed from pointItems
        List<Integer> groupPointIds = pointGroup.getPointIds();

        // Release resources
        pointGroup.release();

        // Remove points from pointItems
        for (int pointId : groupPointIds) {
            pointItems.remove(pointId);
        }
    }
    
    /**
     * An unknown group id or point id is silently ignored; the point must already exist through
     * addPointItem.
     */
    public void addPointToGroup(int groupId, int pointId) {
        PointGroup group = pointGroups.get(groupId);
        if (group == null) return;

        PointItem point = pointItems.get(pointId);
        if (point == null) return;

        group.addPoint(point);
    }
    
    /**
     * Unknown point ids are skipped one by one while the rest are still added. An unknown group
     * skips everything.
     */
    public void addPointsToGroup(int groupId, int[] pointIds) {
        PointGroup group = pointGroups.get(groupId);
        if (group == null) return;

        for (int pointId : pointIds) {
            PointItem point = pointItems.get(pointId);
            if (point != null) {
                group.addPoint(point);
            }
        }
    }
    
    /**
     * The loop stops at the first group whose removePoint reports true. The point always leaves
     * pointItems, even when no group held it.
     */
    public void removePointFromGroups(int pointId) {
        // Remove the point from the first group that contains it
        for (PointGroup group : pointGroups.values()) {
            if (group.removePoint(pointId)) {
                break;
            }
        }
        // Remove from pointItems map
        pointItems.remove(pointId);
    }
    
    // Point Item Methods
    public int addPointItem(AMap aMap, String data) {
        // The counter advances before parsing. On failure nothing is stored and -1 is returned, so
        // the sequence of live ids can have gaps.
        int id = idCounter.incrementAndGet();
        PointItem pointItem = new PointItem(aMap, id,labelCache);
        if (pointItem.parse(data)) {
            pointItems.put(id, pointItem);
            return id;
        }
        return -1;
    }
    
    public void setPointItemPosition(int pointId, double latitude, double longitude) {
        PointItem point = pointItems.get(pointId);
        if (point != null) {
            point.setPosition(latitude, longitude);
        }
    }
    
    public void setPointItemRect(int pointId, double latitude, double longitude, int width, int height) {
        PointItem point = pointItems.get(pointId);
        if (point == null) return;
        point.setRect(latitude, longitude, width, height);
    }
    
    /**
     * The four edges and the extent value are passed through unchanged; an unknown id is ignored.
     */
    public void setPointItemBounds(int pointId, double south, double west, double north, double east, int extent) {
        PointItem point = pointItems.get(pointId);
        if (point == null) return;
        point.setBounds(south, west, north, east, extent);
    }
    
    /**
     * Copies the first two entries of the point's position into a boxed two-element array, or
     * returns null for an unknown id.
     */
    public Object[] getPointItemPosition(int pointId) {
        PointItem point = pointItems.get(pointId);
        if (point != null) {
            double[] position = point.getPosition();
            return new Object[]{position[0], position[1]};
        }
        return null;
    }
    
    public void setPointItemValue(int pointId, double value) {
        PointItem point = pointItems.get(pointId);
        if (point != null) {
            point.setValue(value);
        }
    }
    
    /**
     * Returns -1 for an unknown id, which a caller cannot tell apart from a stored value of -1.
     */
    public double getPointItemValue(int pointId) {
        PointItem point = pointItems.get(pointId);
        if (point != null) {
            return point.getValue();
        }
        return -1;
    }
    
    // Overlay Methods
    public int addOverlay(AMap aMap, String data) {
        int id = idCounter.incrementAndGet();
        OverlayItem overlay = new OverlayItem(aMap, id,labelCache);
        // The id is returned even when parse fails, but in that case the overlay is neither shown
        // nor stored, so later lookups with that id find nothing.
        if (overlay.parse(data)) {
            overlay.show();
            overlayItems.put(id, overlay);
        }
        return id;
    }
    
    public void removeOverlay(int overlayId) {
        OverlayItem overlay = overlayItems.get(overlayId);
        if (overlay != null) {
            overlay.release();
            overlayItems.remove(overlayId);
        }
    }
    
    // Marker Methods
    public int addMarker(AMap aMap, String data) {
        int id = idCounter.incrementAndGet();
        MapMarker marker = new MapMarker(aMap, id);
        // Unlike point items and overlays, a marker is shown and stored whatever parse returns.
        // Its extent points are recorded so removeMarker and fitBounds can frame it.
        marker.parse(data);
        marker.show();
        markers.put(id, marker);
        extentPoints.put(id, marker.getExtentPoints());
        return id;
    }
    
    public void removeMarker(AMap aMap,int markerId) {
        MapMarker marker = markers.get(markerId);
        if (marker != null) {
            marker.release();
            markers.remove(markerId);
        }
        // The camera is refit only when the marker had recorded extent points, so the view frames
        // the remaining markers. The aMap argument is used only for this.
        if (extentPoints.get(markerId) != null){
            extentPoints.remove(markerId);
            fitBounds(aMap);
        }
    }
    
    public void clearMarkers() {
        if (!markers.isEmpty()) {
            // Removing entries inside the loop works because a ConcurrentHashMap key set is weakly
            // consistent. Unlike removeMarker, this method does not refit the camera.
            for (int markerId : markers.keySet()) {
                MapMarker marker = markers.get(markerId);
                if (marker != null) {
                    marker.release();
                    markers.remove(markerId);
                }
            }
        }
        // Cleared even when markers was already empty, so no extents outlive their markers.
        extentPoints.clear();
    }
    
    public void setOverlayValue(int overlayId, int value) {
        OverlayItem overlay = overlayItems.get(overlayId);
        if (overlay != null) {
            overlay.setValue(value);
        }
    }
    
    public Object[] getOverlayPosition(int overlayId) {
        OverlayItem overlay = overlayItems.get(overlayId);
        if (overlay != null) {
            double[] position = overlay.getPosition();
            return new Object[]{position[0], position[1]};
        }
        return null;
    }
    
    // Group Layer Methods
    public void setGroupParams(int unionId, int level, String data) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;

        try {
            // Missing keys become -1 and are handed to setLevelParams as is. A malformed string is
            // logged and nothing is applied.
            JSONObject jsonObject = new JSONObject(data);
            int phih = jsonObject.optInt("phih", -1);
            int phnh = jsonObject.optInt("phnh", -1);
            int phbh = jsonObject.optInt("phbh", -1);
            union.setLevelParams(level, phih, phnh, phbh);
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }
    
    public void setGroupData(int unionId, int index, String data) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;

        union.setLevelData(index, data);
    }
    
    public void setGroupEnabled(int unionId, int enabled, int layerId) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;
        // The layer id is reduced to a flag that is true only when the id is 0.
        union.setEnabled(enabled, layerId == 0);
    }

    public void setGroupFlag(int unionId, int level) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;
        union.setFlag(level);
    }
    
    public void setGroupLevel(int unionId, int level) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;
        union.applyLevel(level);
    }
    
    /**
     * Applies each level to the same group in array order, one call per entry; an empty array does
     * nothing.
     */
    public void setGroupLevels(int unionId, int[] levels) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return;

        for (int level : levels) {
            union.applyLevel(level);
        }
    }
    
    /**
     * -1 marks an unknown group.
     */
    public int getGroupLevel(int unionId) {
        PointGroup union = pointGroups.get(unionId);
        if (union == null) return -1;
        return union.getLevel();
    }
    
    // Intensity Range Methods
    public void setRangeMin(int level, double min) {
        // The map is recreated when it is null, which can happen because the field is public.
        if (intensityRanges == null) {
            intensityRanges = new HashMap<>();
        }
        IntensityRange range = intensityRanges.get(level);
        // A range first created from a minimum alone gets Double.MAX_VALUE as its upper bound and
        // stays open-ended until setRangeMax is called for that level.
        if (range == null) {
            range = new IntensityRange(min, Double.MAX_VALUE);
            intensityRanges.put(level, range);
        } else {
            range.min = min;
        }
    }
    
    public void setRangeMax(int level, double max) {
        if (intensityRanges == null) {
            intensityRanges = new HashMap<>();
        }
        IntensityRange range = intensityRanges.get(level);
        if (range == null) {
            // A range created from a maximum alone has -Double.MAX_VALUE as its lower bound.
            range = new IntensityRange(-Double.MAX_VALUE, max);
            intensityRanges.put(level, range);
        } else {
            range.max = max;
        }
    }
    
    /**
     * Returns the live map rather than a copy, so changes made by the caller affect the manager.
     */
    public Map<Integer, IntensityRange> getIntensityRanges() {
        return intensityRanges;
    }
    
    /**
     * The search order is: a group with that id, layers nested in any group, an overlay with that
     * id, layers nested in any overlay, then a marker. A nested match in a group is returned
     * before any top-level overlay, and null comes back when nothing matches.
     */
    public MapLayer findLayerById(int layerId) {
        PointGroup group = pointGroups.get(layerId);
        if (group != null) return group;
        
        for (PointGroup pointGroup : pointGroups.values()) {
            MapLayer layer = pointGroup.findLayer(layerId);
            if (layer != null) return layer;
        }
        
        OverlayItem overlay = overlayItems.get(layerId);
        if (overlay != null) return overlay;
        
        for (OverlayItem overlayItem : overlayItems.values()) {
            MapLayer layer = overlayItem.findLayer(layerId);
            if (layer != null) return layer;
        }
        
        return markers.get(layerId);
    }
    
    // Map Control Methods
    public void setMargins(AMap aMap, String data) {
        // Values are read in standard units and converted to pixels, with missing keys giving 0. A
        // malformed string throws before any assignment and leaves the old margins in place, while
        // null resets all four to 0. The camera is refit in every case.
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                marginLeft = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginLeft"));
                marginTop = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginTop"));
                marginRight = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginRight"));
                marginBottom = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginBottom"));
            } catch (JSONException e) {
                Logger.logException(e);
            }
        } else {
            marginLeft = 0;
            marginTop = 0;
            marginRight = 0;
            marginBottom = 0;
        }
        fitBounds(aMap);
    }
    
    public void moveCameraTo(AMap aMap, double latitude, double longitude, float zoom) {
        // A negative zoom keeps the current zoom and only recentres, while zero or more also sets
        // the zoom. Either way the move is immediate, not animated.
        if (zoom < 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }
    
    public void moveCameraSync(AMap aMap, double latitude, double longitude) {
        double currentLat = aMap.getCameraPosition().target.latitude;
        double currentLon = aMap.getCameraPosition().target.longitude;
        // The move is skipped when both coordinates already lie within 0.000001 of the target.
        if (Math.abs(currentLat - latitude) < 0.000001 && Math.abs(currentLon - longitude) < 0.000001) return;
        
        cameraAnimating = true;
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        
        // Polls every 5 ms up to 20 times, so the caller blocks for at most about 100 ms unless
        // setCameraAnimating(false) ends the wait sooner. The flag is cleared on exit either way.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(5);
                if (!cameraAnimating) break;
            } catch (InterruptedException e) {
                Logger.logException(e);
                // An interrupt is logged and the interrupt status restored, but polling continues.
                Thread.currentThread().interrupt();
            }
        }
        cameraAnimating = false;
    }
    
    /**
     * 移动视角到当前位置
     */
    public void moveToCurrentLocation(AMap aMap, float zoom) {
        LocationService locationService = ServiceLocator.getService(LocationService.class);
        Location location = locationService.getLocation(false);
        // Does nothing when the location service has no location.
        if (location != null) {
            moveCameraTo(aMap, location.getLatitude(), location.getLongitude(), zoom);
        }
    }
    
    /**
     * 调整视角以包含所有范围点，四周留出设置的边距
     */
    public void fitBounds(AMap aMap) {
        if (!extentPoints.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // Counts the points actually added, so build is called only when at least one marker
            // contributed a point, not merely when the map is non-empty.
            int included = 0;
            for (LatLng[] points : extentPoints.values()) {
                for (LatLng point : points) {
                    boundsBuilder.include(point);
                    included++;
                }
            }
            // The margins go in left, right, top, bottom order, as newLatLngBoundsRect takes them.
            if (included > 0) aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), marginLeft, marginRight, marginTop, marginBottom));
        }
    }
    
    /**
     * Takes longitude before latitude, the reverse of the other camera methods. The flag is set
     * with no completion callback, so it stays true until setCameraAnimating clears it.
     */
    public void animateCameraTo(AMap aMap, double longitude, double latitude) {
        cameraAnimating = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)), null);
    }
    
    public void setCameraAnimating(boolean animating) {
        this.cameraAnimating = animating;
    }
    
    public boolean isCameraAnimating() {
        return cameraAnimating;
    }
    
    // Map Interaction Methods
    public void dispatchLatLngTap(LatLng latLng) {
        // Every group receives the tap, and none can stop it reaching the rest.
        for (PointGroup pointGroup : pointGroups.values()) {
            pointGroup.handleTap(latLng);
        }
    }
    
    
    /**
     * 添加一个场景层
     */
    public void setOverlayScene(String data) {
        // The old scene is removed before parsing, so an unparseable string leaves no scene
        // registered at all.
        removeOverlayScene();
        CustomOverlayScene scene = OverlayScenes.parseScene(data);
        if (scene == null) return;
        overlayScene = scene;
        IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
        naviService.addCustomOverlayScene(overlayScene);
    }
    
    /**
     * 移除场景层
     */
    public void removeOverlayScene() {
        if (overlayScene != null) {
            IAMapNaviService naviService = SCTXServiceManager.getService(IAMapNaviService.class);
            naviService.removeCustomOverlayScene(overlayScene);
            overlayScene = null;
        }
    }
    
    /*
     *{
     *   "weight_data":[
     *       {
     *           "latitude":31.234,
     *           "longitude":121.345,
     *           "count":23
     *       }
     *    ],
     *     "max_intensity":100,
     *     "colors":["#00000000","#331434BF","#6600A0D8","#9900D8C3","#CC34BE1E","#FF84FF2C","#FFE9FF38"],
     *     "start_points":[0,0.1,0.2,0.3,0.4,0.5,1],
     *     "size":200,
     *     "gap":0,
     *     "min_zoom":3,
     *     "max_zoom":20,
     *     "opacity":0.85
     * }
     * */
    public void setHeatMap(AMap aMap, String data) {
        HeatMapLayerOptions options = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // weight_data and colors are required, and every colour must parse. Otherwise options
            // stays null and the failure is tracked with the raw data.
            JSONArray weightData = jsonObject.getJSONArray("weight_data");
            List<WeightedLatLng> weightList = new ArrayList<>();

            for (int i = 0; i < weightData.length(); i++) {
                JSONObject item = weightData.getJSONObject(i);
                // A missing coordinate comes through as NaN and a missing count as 0.
                WeightedLatLng weight = new WeightedLatLng(new LatLng(item.optDouble("latitude"), item.optDouble("longitude")), item.optInt("count"));
                weightList.add(weight);
            }

            // -1 marks an absent key, and in that case maxIntensity, like minZoom and maxZoom
            // below, is not set on the options.
            int maxIntensity = jsonObject.optInt("max_intensity", -1);
            JSONArray colorArray = jsonObject.getJSONArray("colors");
            int[] colors = new int[colorArray.length()];
            for (int i = 0; i < colorArray.length(); i++) {
                // An unparseable colour throws IllegalArgumentException, caught below, so the
                // whole call fails.
                colors[i] = Color.parseColor(colorArray.getString(i));
            }

            float[] startPoints = new float[colors.length];
            JSONArray startPointArray = jsonObject.optJSONArray("start_points");
            // start_points are used only when their count matches the colours. Otherwise they are
            // spread evenly from 0; for example, four colours give 0, 0.25, 0.5 and 0.75.
            if (startPointArray != null && startPointArray.length() == startPoints.length) {
                for (int i = 0; i < startPoints.length; i++) {
                    startPoints[i] = (float) startPointArray.getDouble(i);
                }
            } else {
                for (int i = 0; i < startPoints.length; i++) {
                    startPoints[i] = i / (startPoints.length * 1f);
                }
            }

            int size = jsonObject.optInt("size", 200);
            int gap = jsonObject.optInt("gap", 0);
            int minZoom = jsonObject.optInt("min_zoom", -1);
            int maxZoom = jsonObject.optInt("max_zoom", -1);
            int type = jsonObject.optInt("type", 2);
            int zIndex = jsonObject.optInt("zIndex", 1);
            float opacity = (float) jsonObject.optDouble("opacity", 0.85);
            options = new HeatMapLayerOptions();
            options.weightedData(weightList);
            if (maxIntensity != -1) {
                options.maxIntensity(maxIntensity);
            }
            Gradient gradient =new Gradient(colors,startPoints);
            options.gradient(gradient);
            options.size(size);
            options.gap(gap);
            if (minZoom != -1) {
                options.minZoom(minZoom);
            }
            if (maxZoom != -1) {
                options.maxZoom(maxZoom);
            }
            options.opacity(opacity);
            options.type(type);
            options.zIndex(zIndex);

        } catch (JSONException | IllegalArgumentException e) {
            Logger.logException(e);
        }
        // Reached only when parsing failed, in which case the previous heat-map layer is left
        // untouched.
        if (null == options) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "fail");
            params.put("data", data);
            StatTracker.track("native", "addHeatmap", params);
            return;
        }
        // The previous layer is destroyed only after complete options exist, then replaced by the
        // newly added layer.
        if (heatMapLayer != null)
            heatMapLayer.destroy();
        heatMapLayer = aMap.addHeatMapLayer(options);
    }
    
    public void clearHeatMap() {
        // The field is nulled after destroy, so a second call, or a later setHeatMap, does not
        // destroy the same layer again.
        if (heatMapLayer != null) {
            heatMapLayer.destroy();
            heatMapLayer = null;
        }
    }
    
    /**
     *
     * {"latitude":32.545562,"longitude":182.342342}
     * */
    public String queryHeatIntensity(String position) {
        // Answers with a JSON object holding count, the heat intensity at that point truncated to
        // int (12.9 becomes 12). Count is 0 when there is no layer or no item there. Malformed
        // input, or a missing or non-numeric coordinate, yields an empty string.
        try {
            JSONObject jsonObject = new JSONObject(position);
            double lat = jsonObject.getDouble("latitude");
            double lon = jsonObject.getDouble("longitude");
            JSONObject result = new JSONObject();
            int value = 0;
            if (null != heatMapLayer) {
                HeatMapItem item = heatMapLayer.getHeatMapItem(new LatLng(lat, lon));
                if (null != item) {
                    value = (int) item.getIntensity();
                }
            }
            result.put("count", value);
            return result.toString();
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return "";
    }
}
