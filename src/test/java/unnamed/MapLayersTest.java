/*
 * Tests the map overlay manager under Robolectric against a map object whose markers, camera
 * updates and heat map layers are read straight from public lists. Labels, point groups and items,
 * overlays and intensity ranges are covered, along with markers that fit the camera to their
 * bounds once margins are set. The tests also cover camera moves including the last known GPS
 * location, the scene overlay held by the navigation service, taps on group points, heat map
 * queries, and id allocation under concurrent adds.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.LatLng;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.bailongma.ajx3.modules.sdk.PointItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * manager and an empty map.
     */
    final MapOverlayManager mgr = new MapOverlayManager();
    final AMap map = new AMap();

    @Test
    public void labelsPointsOverlaysRangesAndClearAll() {
        Bitmap shot = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The context's single method returns a lookup from node id to bitmap; only "node1" has a
        // snapshot.
        IAjxContext ctx = () -> nodeId -> "node1".equals(nodeId) ? shot : null;
        // Label ids start at 1 and go up by one. The "node1" source resolves to the snapshot, and
        // removing label 1 marks it released.
        assertEquals(1, mgr.addLabel(ctx, "js", 1.0, "node1", "{\"text\":\"hi\"}"));
        Label label = mgr.labelCache.get(1);
        assertSame(shot, label.snapshot);
        assertEquals(2, mgr.addLabel(ctx, "js", 2.0, "a.png", "{}"));
        mgr.removeLabel(1);
        assertTrue(label.released);

        // Groups and items draw from one sequence, so the item created right after a group gets g
        // + 1. Malformed JSON gives -1.
        int g = mgr.addPointGroup(map, "{}");
        int p = mgr.addPointItem(map, "{\"lat\":1.5,\"lon\":2.5,\"value\":7}");
        assertEquals(g + 1, p);
        assertEquals(-1, mgr.addPointItem(map, "{bad"));
        // The position comes back as boxed latitude and longitude doubles, and the value comes
        // back as a double.
        assertArrayEquals(new Object[]{1.5, 2.5}, mgr.getPointItemPosition(p));
        assertEquals(7.0, mgr.getPointItemValue(p), 0);
        mgr.addPointToGroup(g, p);
        assertTrue(mgr.findLayerById(p) instanceof PointItem);
        assertSame(mgr.pointGroups.get(g), mgr.findLayerById(g));
        // Level 2 gets an int triple in which the given "phih" fills the first slot and the slots
        // left unset hold -1: [5, -1, -1].
        mgr.setGroupParams(g, 2, "{\"phih\":5}");
        assertArrayEquals(new int[]{5, -1, -1}, mgr.pointGroups.get(g).levelParams.get(2));
        // Removing a group also drops the items added to it, so the item's position becomes null.
        mgr.removeGroup(g);
        assertNull(mgr.getPointItemPosition(p));

        // Integer JSON numbers are read as doubles. The overlay is drawn as marker 0, and setting
        // its value rewrites that marker's title to "6".
        int o = mgr.addOverlay(map, "{\"lat\":3,\"lon\":4,\"value\":5}");
        assertArrayEquals(new Object[]{3.0, 4.0}, mgr.getOverlayPosition(o));
        assertTrue(mgr.findLayerById(o) instanceof OverlayItem);
        mgr.setOverlayValue(o, 6);
        assertEquals("6", map.markers.get(0).options.title);

        // Ranges are keyed by level. Level 4 only had its max set, so its min stays at
        // -Double.MAX_VALUE.
        mgr.setRangeMin(3, 10);
        mgr.setRangeMax(3, 20);
        mgr.setRangeMax(4, 50);
        assertEquals(20, mgr.getIntensityRanges().get(3).max, 0);
        assertEquals(-Double.MAX_VALUE, mgr.getIntensityRanges().get(4).min, 0);

        mgr.addMarker(map, "{\"lat\":1,\"lon\":1}");
        // Clearing removes the map markers, the ranges and the overlays, and restarts numbering,
        // so the next label and the next group each get 1 again.
        mgr.clearAll();
        assertTrue(map.markers.isEmpty());
        assertTrue(mgr.getIntensityRanges().isEmpty() && mgr.overlayItems.isEmpty());
        assertEquals(1, mgr.addLabel(ctx, "js", 1.0, null, "{}"));
        assertEquals(1, mgr.addPointGroup(map, "{}"));
    }

    @Test
    public void markersFitTheCameraOnceMarginsAreSet() {
        // Adding markers alone never moves the camera; the first setMargins triggers a single fit.
        int m1 = mgr.addMarker(map, "{\"lat\":31,\"lon\":121}");
        int m2 = mgr.addMarker(map, "{\"lat\":32,\"lon\":122}");
        assertTrue(map.cameraUpdates.isEmpty());
        mgr.setMargins(map, "{\"marginLeft\":10,\"marginTop\":5}");
        assertEquals(1, map.cameraUpdates.size());
        CameraUpdate fit = map.cameraUpdates.get(0);
        assertEquals(31, fit.bounds.southwest.latitude, 0);
        // Margins are given in standard units and converted to pixels for the padding.
        assertEquals(DimensionUtils.standardUnitToPixel(10), fit.paddingLeft);
        // The fitted target is the midpoint of the markers' latitudes: (31 + 32) / 2 = 31.5.
        // Removing m2 refits to m1 alone, at longitude 121.
        assertEquals(31.5, map.getCameraPosition().target.latitude, 1e-9);
        mgr.removeMarker(map, m2);
        assertEquals(2, map.cameraUpdates.size());
        assertEquals(121, map.getCameraPosition().target.longitude, 1e-9);

        // A marker without a position has no extent: the camera stays put.
        mgr.removeMarker(map, m1);
        mgr.addMarker(map, "{\"title\":\"no position\"}");
        // Null margins are accepted, and because the only remaining marker has no position, no
        // further camera update is issued.
        mgr.setMargins(map, null);
        assertEquals(2, map.cameraUpdates.size());
        assertEquals(121, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void cameraMovesIncludingToTheRegisteredLocation() {
        // A zoom of -1 results in zoom 10.
        mgr.moveCameraTo(map, 1, 2, -1);
        assertEquals(10, map.getCameraPosition().zoom, 0);
        assertEquals(2, map.getCameraPosition().target.longitude, 0);
        mgr.moveCameraSync(map, 30, 120);
        assertEquals(30, map.getCameraPosition().target.latitude, 0);
        assertFalse(mgr.isCameraAnimating());
        // This call takes longitude before latitude, the reverse of moveCameraSync, and unlike the
        // synchronous move it leaves the manager reporting an animation.
        mgr.animateCameraTo(map, 120.5, 30.5);
        assertEquals(30.5, map.getCameraPosition().target.latitude, 0);
        assertTrue(mgr.isCameraAnimating());

        // The permission is granted, GPS is enabled and a last known fix is set, so the move
        // centres on 39.9, 116.4 at the zoom passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        mgr.moveToCurrentLocation(map, 12);
        assertEquals(39.9, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void sceneOverlayAndTapsOnGroups() {
        SCTXServiceManager.NaviService navi = (SCTXServiceManager.NaviService) SCTXServiceManager.getService(IAMapNaviService.class);
        // A second scene replaces the first rather than adding to it, and input that does not
        // parse clears the scene.
        mgr.setOverlayScene("{\"id\":\"s1\"}");
        mgr.setOverlayScene("{\"id\":\"s2\"}");
        assertEquals(1, navi.scenes.size());
        assertEquals("s2", navi.scenes.get(0).id);
        mgr.setOverlayScene("bad");
        assertTrue(navi.scenes.isEmpty());

        int g = mgr.addPointGroup(map, "{\"level\":1}");
        // Point "c", at latitude -1, is left out, which leaves two points and two markers.
        mgr.setGroupData(g, 1, "[{\"id\":\"a\",\"lat\":31.2,\"lon\":121.4,\"templateType\":\"2\"},"
                + "{\"id\":\"b\",\"lat\":32,\"lon\":122,\"templateType\":\"1\"},{\"id\":\"c\",\"lat\":-1,\"lon\":1,\"templateType\":\"1\"}]");
        PointGroup group = mgr.pointGroups.get(g);
        assertEquals(2, group.points.size());
        assertEquals(2, map.markers.size());
        // A tap 0.0001 degrees away from "a" still lands on it and highlights it.
        mgr.dispatchLatLngTap(new LatLng(31.2001, 121.4001));
        assertTrue(MapPoint.mapById(group).get("a").highlighted);
        // Disabling the group removes its markers from the map.
        mgr.setGroupEnabled(g, 0, 0);
        assertTrue(map.markers.isEmpty());
    }

    @Test
    public void heatMapKeepsItsPointsForQueries() {
        // The two weights sit 0.0002 degrees apart. The size 200 and opacity 0.85 are not in the
        // input, while max_intensity is passed through. Four colours give evenly spaced start
        // points i / 4.
        mgr.setHeatMap(map, "{\"weight_data\":[{\"latitude\":31.234,\"longitude\":121.345,\"count\":23},"
                + "{\"latitude\":31.2342,\"longitude\":121.3452,\"count\":7}],"
                + "\"max_intensity\":100,\"colors\":[\"#000000\",\"#111111\",\"#222222\",\"#333333\"]}");
        com.amap.api.maps.model.HeatMapLayer layer = mgr.heatMapLayer;
        assertEquals(200, layer.options.size);
        assertEquals(0.85f, layer.options.opacity, 1e-6);
        assertEquals(100, layer.options.maxIntensity, 0);
        assertArrayEquals(new float[]{0, 0.25f, 0.5f, 0.75f}, layer.options.gradient.startPoints, 0);
        // A query at the first point returns 23 + 7 = 30, which counts the neighbouring point as
        // well. A distant point gives 0, and malformed input gives an empty string.
        assertEquals("{\"count\":30}", mgr.queryHeatIntensity("{\"latitude\":31.234,\"longitude\":121.345}"));
        assertEquals("{\"count\":0}", mgr.queryHeatIntensity("{\"latitude\":1,\"longitude\":1}"));
        assertEquals("", mgr.queryHeatIntensity("{bad"));

        // An empty colour list or a colour that does not parse leaves the existing layer in place.
        // A valid colour with no data hides the layer but keeps it on the map.
        mgr.setHeatMap(map, "{\"colors\":[]}");
        assertSame(layer, mgr.heatMapLayer);
        mgr.setHeatMap(map, "{\"weight_data\":[],\"colors\":[\"nope\"]}");
        assertSame(layer, mgr.heatMapLayer);
        mgr.setHeatMap(map, "{\"weight_data\":[],\"colors\":[\"#FF0000\"]}");
        assertFalse(layer.isVisible());
        assertEquals(1, map.heatMapLayers.size());
        // After clearing, the earlier points no longer count, so the same query returns 0.
        mgr.clearHeatMap();
        assertTrue(map.heatMapLayers.isEmpty());
        assertEquals("{\"count\":0}", mgr.queryHeatIntensity("{\"latitude\":31.234,\"longitude\":121.345}"));
    }

    @Test
    public void concurrentAddsGetDistinctIds() throws Exception {
        // Eight threads each add 300 items, and all 2400 ids and stored items must be distinct,
        // which shows that id allocation and storage hold up under concurrent callers.
        Set<Integer> ids = Collections.synchronizedSet(new HashSet<>());
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 300; i++) ids.add(mgr.addPointItem(map, "{\"lat\":1,\"lon\":2}"));
            });
            threads[t].start();
        }
        for (Thread t : threads) t.join();
        assertEquals(2400, ids.size());
        assertEquals(2400, mgr.pointItems.size());
    }
}
