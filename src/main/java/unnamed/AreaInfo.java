/*
 * Models an inclusive latitude/longitude bounding box. It is built directly or by decoding a
 * Base64 string of four comma-separated numbers, and contains checks a location against both axes.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.util.TextUtils;

public class AreaInfo {

    public double littleLat;

    public double bigLat;

    public double littleLng;

    public double bigLng;

    public String label = "";

    public String description = "";

    public String tag = "";

    public AreaInfo() {
    }

    // Expects Base64 of "littleLat,bigLat,littleLng,bigLng".
    public static AreaInfo fromEncodedString(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            String[] parts = new String(Base64.decode(encoded, 2)).split(",");
            // Any other count, such as three numbers, yields null instead of a partial box.
            if (parts.length == 4) {
                double littleLat = Double.parseDouble(parts[0].trim());
                double bigLat = Double.parseDouble(parts[1].trim());
                double littleLng = Double.parseDouble(parts[2].trim());
                double bigLng = Double.parseDouble(parts[3].trim());
                // The constructor orders its arguments as littleLat, littleLng, bigLat, bigLng,
                // which differs from the encoded order, so the parsed values are passed reordered.
                return new AreaInfo(littleLat, littleLng, bigLat, bigLng);
            }
        } catch (Exception e) {
            // Bad Base64 or a non-numeric part is logged and falls through to return null.
            ALLog.d(e);
        }
        return null;
    }

    public boolean contains(AmapLocation location) {
        return (null != location && location.getLatitude() >= littleLat && location.getLatitude() <= bigLat && location.getLongitude() >= littleLng && location.getLongitude() <= bigLng);
    }

    @Override
    public String toString() {
        return "AreaInfo{mLittleLat=" + littleLat + ", mBigLat=" + bigLat + ", mLittleLng=" + littleLng + ", mBigLng=" + bigLng + '}';
    }

    public AreaInfo(double littleLat, double littleLng, double bigLat, double bigLng) {
        this.littleLat = littleLat;
        this.bigLat = bigLat;
        this.littleLng = littleLng;
        this.bigLng = bigLng;
    }
}
