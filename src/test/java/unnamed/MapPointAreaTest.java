/*
 * Tests point parsing, geometry helpers and area decoding under Robolectric. A map point built
 * from JSON is checked for colour parsing with defaults, validity, content and position
 * comparison, and copies. The map utilities measure distance and project between coordinates and
 * screen pixels. An area is decoded from Base64 text into a latitude and longitude box and tested
 * for containment.
 */
package unnamed;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Base64;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapPointAreaTest {
    @Test
    public void mapPointParsesComparesAndCopies() throws Exception {
        // "#FF0000" is parsed as the opaque colour 0xFFFF0000, and a colour that fails to parse
        // falls back to the class default.
        MapPoint p = MapPoint.fromJson(new JSONObject("{\"id\":\"m1\",\"lat\":31.2,\"lon\":121.4,\"templateType\":\"2\","
                + "\"style\":{\"headerColor\":\"#FF0000\",\"quickTextColor\":\"bad\"}}"));
        assertEquals("m1", p.markerId);
        assertEquals(0xFFFF0000, p.headerColor);
        assertEquals(MapPoint.DEFAULT_QUICK_TEXT_COLOR, p.quickTextColor);
        // Every selected colour defaults to white, the title's too.
        assertEquals(Color.WHITE, p.titleTextSelectedColor);
        assertTrue(p.isValid(p) && MapPoint.isSupported(p));

        // A copy made with false matches the original in content, position and hash, while the
        // flag true changes the content hash and so breaks content equality.
        MapPoint same = p.copy(false);
        assertTrue(p.isSameContent(same) && p.isSamePosition(same));
        assertEquals(p.contentHash, same.contentHash);
        MapPoint lit = p.copy(true);
        assertNotEquals(p.contentHash, lit.contentHash);
        assertFalse(p.isSameContent(lit));
        assertNull(MapPoint.fromJson(null));
        // A point with a southern latitude fails the validity check.
        MapPoint south = MapPoint.fromJson(new JSONObject("{\"id\":\"s\",\"lat\":-33.9,\"lon\":18.4,\"templateType\":\"1\"}"));
        assertFalse(south.isValid(south));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), MapPoint.toStringSet("[\"a\",\"b\"]"));
    }

    @Test
    public void mapUtilsConvertsAndMeasures() {
        // The expected distance is about 1,066 km, give or take 2 km.
        float d = MapUtils.distanceBetween(new GeoPoint(39.9042, 116.4074), new GeoPoint(31.2304, 121.4737));
        assertEquals(1_066_000, d, 2_000);

        AMap map = new AMap();
        map.width = 1080;
        map.height = 1920;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 121.4), 15));
        // On a 1080x1920 map the camera target projects to the centre, (540, 960). A point to the
        // north-east lands right of centre and higher up, where y is smaller, and converting it
        // back matches within 1e-4 degrees.
        Point centre = MapUtils.toScreenPoint(map, 31.2f, 121.4f);
        assertEquals(540, centre.x, 1);
        assertEquals(960, centre.y, 1);
        Point northEast = MapUtils.toScreenPoint(map, 31.21f, 121.41f);
        assertTrue(northEast.x > 540 && northEast.y < 960);
        LatLng back = MapUtils.toLatLng(map, northEast.x, northEast.y);
        assertEquals(31.21, back.latitude, 1e-4);
        assertEquals(121.41, back.longitude, 1e-4);
    }

    @Test
    public void areaDecodesAndContainsWithEdges() {
        // The decoded text is four comma-separated numbers in the order low lat, high lat, low
        // lng, high lng. The bounds are inclusive, so the corner (31.0, 121.0) is inside.
        AreaInfo area = AreaInfo.fromEncodedString(Base64.encodeToString("30.0,31.0,120.0,121.0".getBytes(), Base64.NO_WRAP));
        assertEquals("AreaInfo{mLittleLat=30.0, mBigLat=31.0, mLittleLng=120.0, mBigLng=121.0}", area.toString());
        assertTrue(area.contains(new AmapLocation(30.5, 120.5)));
        assertTrue(area.contains(new AmapLocation(31.0, 121.0)));
        assertFalse(area.contains(new AmapLocation(31.5, 120.5)));
        assertFalse(area.contains(null));
        // Three numbers, or input that is not valid Base64, give null.
        assertNull(AreaInfo.fromEncodedString(Base64.encodeToString("1,2,3".getBytes(), Base64.NO_WRAP)));
        assertNull(AreaInfo.fromEncodedString("%%%"));
    }
}
