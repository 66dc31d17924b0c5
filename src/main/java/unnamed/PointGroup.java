/*
 * Keeps per-level lists of MapPoints parsed from JSON and mirrors the current level's points onto
 * the AMap as markers. setLevelData stores a level's list and redraws only when that level is
 * current. setEnabled and handleTap also funnel into applyLevel, which rebuilds the points
 * snapshot, removes every shown marker and, if enabled, adds one marker per point. handleTap
 * matches a tap against that snapshot; on a hit it records the marker id as selected and redraws,
 * so the copy flag marks that point. PointItems are a separate id-keyed list used for lookups and
 * removal.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bailongma.ajx3.modules.sdk.PointItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of map points: point items added by id, and per level a list of MapPoints (set by
 * setLevelData) of which the current level's valid ones are shown as markers. A tap highlights
 * the point tapped.
 */
public class PointGroup implements MapLayer {
    /** Degrees within which a tap hits a point. */
    public static final double TAP_RADIUS = 0.0005;
    public final AMap aMap;
    public final int id;
    public final List<PointItem> items = new CopyOnWriteArrayList<>();
    /**
     * Maps a level index to the filtered points set for it; a later setLevelData for the same
     * index replaces the list.
     */
    public final Map<Integer, List<MapPoint>> levelData = new ConcurrentHashMap<>();
    public final Map<Integer, int[]> levelParams = new ConcurrentHashMap<>();
    public final Map<String, Marker> shown = new HashMap<>();
    /**
     * Snapshot of the current level's copied points; it is replaced whole rather than changed in
     * place, so handleTap can iterate it while applyLevel builds the next one.
     */
    public volatile List<MapPoint> points = new ArrayList<>();
    /**
     * -1 means no level has been chosen yet; parse and applyLevel set it.
     */
    public volatile int level = -1;
    public volatile int flagLevel = -1;
    public volatile boolean enabled = true;
    public volatile boolean enabledForAll;
    /**
     * Marker id of the last tapped point; applyLevel tells MapPoint.copy, for each point, whether
     * the point matches it.
     */
    public String selectedId;

    public PointGroup(AMap aMap, int id) {
        this.aMap = aMap;
        this.id = id;
    }

    /** {"level": n, ...}: the level to start at. */
    public boolean parse(String data) {
        try {
            // On malformed or null data the exception is thrown before the assignment, so level
            // keeps its old value.
            level = new JSONObject(data).optInt("level", -1);
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public List<Integer> getPointIds() {
        List<Integer> ids = new ArrayList<>();
        for (PointItem item : items) ids.add(item.getId());
        return ids;
    }

    public void addPoint(PointItem point) {
        items.add(point);
    }

    public boolean removePoint(int pointId) {
        for (PointItem item : items) {
            // Removes only the first item with the id; the CopyOnWriteArrayList iterator walks a
            // snapshot, so removing during the loop does not throw.
            if (item.getId() == pointId) return items.remove(item);
        }
        return false;
    }

    /**
     * Looks up a point item by its id and returns null when none matches.
     */
    public MapLayer findLayer(int layerId) {
        for (PointItem item : items) {
            if (item.getId() == layerId) return item;
        }
        return null;
    }

    public void setLevelParams(int level, int phih, int phnh, int phbh) {
        levelParams.put(level, new int[]{phih, phnh, phbh});
    }

    /** data: a JSON array of MapPoint objects; the bad ones are left out. */
    public void setLevelData(int index, String data) {
        List<MapPoint> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                MapPoint point = MapPoint.fromJson(array.optJSONObject(i));
                // Entries that are not objects, or that fail fromJson or isValid, are skipped
                // without stopping the loop.
                if (point != null && point.isValid(point)) list.add(point);
            }
        } catch (JSONException | NullPointerException e) {
            Logger.logException(e);
        }
        // The list is stored even when empty or when parsing failed partway (keeping the points
        // accepted before the failure), so an unparsable payload replaces the level's old data.
        levelData.put(index, list);
        // Only the level on screen is redrawn; data for other levels waits until applyLevel
        // selects that level.
        if (index == level) applyLevel(index);
    }

    public void setEnabled(int enabled, boolean forAll) {
        // Any non-zero value enables; the redraw at the current level then adds or removes the
        // markers at once.
        this.enabled = enabled != 0;
        this.enabledForAll = forAll;
        applyLevel(level);
    }

    public void setFlag(int level) {
        flagLevel = level;
    }

    public int getLevel() {
        return level;
    }

    /** Shows the points of the level, highlighting the selected one. */
    public synchronized void applyLevel(int level) {
        // Synchronized so that concurrent redraws from setLevelData, setEnabled and taps do not
        // interleave marker removal and addition on the shared shown map.
        this.level = level;
        List<MapPoint> list = new ArrayList<>();
        List<MapPoint> data = levelData.get(level);
        if (data != null) {
            // For example, after a tap on a point with markerId "a", only the copy of that point
            // gets true.
            for (MapPoint p : data) list.add(p.copy(p.markerId.equals(selectedId)));
        }
        // The snapshot is refreshed even when the group is disabled, although handleTap ignores
        // taps then.
        points = list;
        // All old markers are removed before any new ones are added, so a redraw never leaves the
        // previous markers on the map.
        clearMarkers();
        if (!enabled) return;
        for (MapPoint p : list) {
            shown.put(p.markerId, aMap.addMarker(new MarkerOptions().position(new LatLng(p.latitude, p.longitude))
                    .title(p.title).anchor(p.anchorX, p.anchorY).zIndex(p.zIndex)));
        }
    }

    public void handleTap(LatLng latLng) {
        if (!enabled) return;
        for (MapPoint p : points) {
            // A hit is a box test in degrees, not a distance: a point at latitude 39.9000 matches
            // taps from 39.8995 to 39.9005, with the same span in longitude. The first matching
            // point in list order wins.
            if (Math.abs(p.latitude - latLng.latitude) <= TAP_RADIUS && Math.abs(p.longitude - latLng.longitude) <= TAP_RADIUS) {
                selectedId = p.markerId;
                // Redraws the current level so that the newly selected point gets its highlighted
                // copy.
                applyLevel(level);
                return;
            }
        }
    }

    private synchronized void clearMarkers() {
        for (Marker marker : shown.values()) marker.remove();
        shown.clear();
    }

    /**
     * Drops markers, items and the current snapshot; levelData and selectedId are kept, so a later
     * applyLevel can draw again.
     */
    public void release() {
        clearMarkers();
        items.clear();
        points = new ArrayList<>();
    }

    /** A JSON array of strings as a set; bad JSON gives an empty set. */
    public static Set<String> parseSet(String json) {
        // The LinkedHashSet keeps the order in which strings first appear and drops repeated
        // strings.
        Set<String> set = new LinkedHashSet<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
        } catch (JSONException | NullPointerException e) {
            Logger.logException(e);
        }
        return set;
    }
}
