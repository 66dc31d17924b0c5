/*
 * Models a map marker parsed from JSON, holding its position, anchor, texts, images and colors.
 * fromJson and copy fill the fields and then store three derived fingerprints: contentHash,
 * positionHash and contentKey. These are computed once, so they go stale if public fields change
 * afterwards. computeHash and isSameContent choose the same field set from the template type, the
 * weakening type and the highlight flag. Callers can therefore compare markers by position and by
 * content separately. isValid combines the id, location and template-support checks.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class MapPoint {
     public double latitude;//纬度
     public double longitude;//经度
     public boolean highlighted;
     public String markerId = "";  //标记 ID
     /**
      * These anchor defaults match the fallbacks fromJson uses when anchorX or anchorY is missing.
      */
     public float anchorX = 0.5f;
     public float anchorY = 1;
     public int zIndex = 1;
     /**
      * Neither fromJson nor copy sets this flag, so it stays false in both. It is still part of
      * positionHash and isSamePosition.
      */
     public boolean visible = false;
     /**
      * isSupported accepts a template outside "1"–"4" only when this value is "1".
      */
     public String showUnsupportType = "0";
     public String title = "";
     public String pointImage = "";
     public String pointSelectedImage = "";
     public String unit = "";
     public String slowText = "";
     public String quickText = "";
     public int headerColor = DEFAULT_HEADER_COLOR;
     public int quickTextColor = DEFAULT_QUICK_TEXT_COLOR;
     /**
      * This field has no initializer and is set only when a style object is present; otherwise it
      * stays 0.
      */
     public int quickTextSelectedColor;
     public int slowTextColor = DEFAULT_SLOW_TEXT_COLOR;
     public int slowTextSelectedColor;
     public String templateType = "";
     public String activityTitle;
     public String activitySubTitle;
     public int activityTitleColor;
     public int activitySubTitleColor;
     public int activityTitleSelectedColor;
     public int activitySubTitleSelectedColor;
     public int titleTextColor;
    public int titleTextSelectedColor;
    /**
     * These are static constants, so they are set at class load. The instance initializers above
     * therefore already see their values.
     */
    public static final int DEFAULT_HEADER_COLOR = parseColor("#B6BCC8");
    public static final int DEFAULT_QUICK_TEXT_COLOR = parseColor("#000E33");
    public static final int DEFAULT_SLOW_TEXT_COLOR =  parseColor("#000E33");

    /**
     * A value of "0" (or a highlighted point) makes computeHash and isSameContent use the full
     * field set.
     */
    public String weakeningType = "1";
    /**
     * These three are derived from the other fields and are recomputed only in fromJson and copy.
     */
    public int contentHash;
    public int positionHash;
    public String contentKey = "";

    /**
     * Any Throwable, including one caused by a null argument, makes this return null instead of a
     * half-filled point, so callers must null-check the result.
     */
    public static MapPoint fromJson(JSONObject pointJson) {
        MapPoint mapPoint = new MapPoint();
        try {
            mapPoint.markerId = getStringOrDefault(pointJson, "id", "");
            mapPoint.anchorX = (float) pointJson.optDouble("anchorX", 0.5);
            mapPoint.anchorY = (float) pointJson.optDouble("anchorY", 1);
            mapPoint.zIndex = pointJson.optInt("zIndex", 1);
            // A missing coordinate defaults to 0, which fails hasValidLocation's strict
            // greater-than-zero test, so the point is invalid.
            mapPoint.latitude = pointJson.optDouble("lat", 0);
            mapPoint.longitude = pointJson.optDouble("lon", 0);
            mapPoint.unit = getStringOrDefault(pointJson, "unitStr", "");
            mapPoint.quickText = getStringOrDefault(pointJson, "quickStr", "");
            mapPoint.slowText = getStringOrDefault(pointJson, "slowStr", "");
            mapPoint.templateType = getStringOrDefault(pointJson, "templateType", "");
            mapPoint.showUnsupportType = getStringOrDefault(pointJson, "showUnsupportType", "0");
            mapPoint.title = getStringOrDefault(pointJson, "titleStr", "");
            mapPoint.weakeningType = getStringOrDefault(pointJson, "weakeningType", "1");
            mapPoint.activityTitle = getStringOrDefault(pointJson, "activityTitle", "");
            mapPoint.activitySubTitle = getStringOrDefault(pointJson, "activitySubTitle", "");
            // Without a style object, the header, quick and slow text colors keep their DEFAULT
            // constants. The selected, title and activity colors stay 0, and both images stay "".
            JSONObject style = pointJson.optJSONObject("style");
            if (style != null) {
                // The second argument is passed to StringUtils.parseColor as the fallback value,
                // alongside the key's string default.
                mapPoint.headerColor = parseColorOr(getStringOrDefault(style, "headerColor", "#B6BCC8"), DEFAULT_HEADER_COLOR);
                mapPoint.pointSelectedImage = getStringOrDefault(style, "pointSelectedImage", "");
                mapPoint.pointImage = getStringOrDefault(style, "pointImage", "");
                mapPoint.quickTextColor = parseColorOr(getStringOrDefault(style, "quickTextColor", "#000E33"), DEFAULT_QUICK_TEXT_COLOR);
                mapPoint.slowTextColor = parseColorOr(getStringOrDefault(style, "slowTextColor", "#000E33"), DEFAULT_SLOW_TEXT_COLOR);
                mapPoint.quickTextSelectedColor = parseColorOr(getStringOrDefault(style, "quickTextSelectedColor", "#FFFFFF"), Color.WHITE);
                mapPoint.slowTextSelectedColor = parseColorOr(getStringOrDefault(style, "slowTextSelectedColor", "#FFFFFF"), Color.WHITE);
                mapPoint.titleTextColor = parseColorOr(getStringOrDefault(style, "titleTextColor", "#000E33"), 0xFF000E33);
                mapPoint.titleTextSelectedColor = parseColorOr(getStringOrDefault(style, "titleTextSelectedColor", "#FFFFFF"), Color.WHITE);
                mapPoint.activityTitleColor = parseColorOr(getStringOrDefault(style, "activityTitleColor", "#292C33"), 0xFF292C33);
                mapPoint.activitySubTitleColor = parseColorOr(getStringOrDefault(style, "activitySubTitleColor", "#FF5500"), 0xFFFF5500);
                mapPoint.activityTitleSelectedColor = parseColorOr(getStringOrDefault(style, "activityTitleSelectedColor", "#FFFFFF"), Color.WHITE);
                mapPoint.activitySubTitleSelectedColor = parseColorOr(getStringOrDefault(style, "activitySubTitleSelectedColor", "#FFFFFF"), Color.WHITE);
            }
            // These are computed last because each one reads fields that are assigned above.
            mapPoint.contentHash = computeHash(mapPoint);
            mapPoint.positionHash = hashPosition(mapPoint);
            mapPoint.contentKey = concatFields(mapPoint);
            return mapPoint;

        } catch (Throwable e) {
            return null;
        }
    }

    public static int parseColor(String colorStr) {
        return StringUtils.parseColor(colorStr);
    }

    // 内容哈希计算
    public static int computeHash(MapPoint point) {
        if (isCustomTemplate(point)) {
            return Objects.hash(
                point.pointSelectedImage,
                point.pointImage,
                point.templateType,
                point.highlighted
            );
        }
        if (TextUtils.equals(point.weakeningType, "0") || point.highlighted ) {
            return Objects.hash(
                point.pointSelectedImage,
                point.pointImage,
                point.unit,
                point.weakeningType,
                point.quickText,
                point.slowText,
                point.headerColor,
                point.quickTextColor,
                point.slowTextColor,
                point.quickTextSelectedColor,
                point.slowTextSelectedColor,
                point.titleTextColor,
                point.titleTextSelectedColor,
                point.templateType,
                point.title,
                point.highlighted,
                point.activityTitle,
                point.activitySubTitle,
                point.activityTitleColor,
                point.activitySubTitleColor,
                point.activityTitleSelectedColor,
                point.activitySubTitleSelectedColor
            );
        }else {
            return Objects.hash(
                point.pointSelectedImage,
                point.pointImage,
                point.weakeningType,
                point.templateType,
                point.highlighted
            );
        }
    }
    /**
     * A null or empty templateType matches none of "1"–"4", so it counts as custom.
     */
    public static boolean isCustomTemplate(MapPoint point) {
        return !TextUtils.equals(point.templateType, "2") &&
                !TextUtils.equals(point.templateType, "1") &&
                !TextUtils.equals(point.templateType, "3") &&
                !TextUtils.equals(point.templateType, "4");
    }
    /**
     * Unlike isCustomTemplate, this rejects an empty template first. For example, templateType "7"
     * is accepted only if showUnsupportType is "1", and is rejected when it is "0".
     */
    public static boolean isSupported(MapPoint point) {
        if (TextUtils.isEmpty(point.templateType)) return false;
        if (TextUtils.equals(point.templateType, "2") || TextUtils.equals(point.templateType, "1") || TextUtils.equals(point.templateType, "3") || TextUtils.equals(point.templateType, "4")) {
            return true;
        }
        if (TextUtils.equals(point.showUnsupportType, "1")) {
            return true;
        }
        return false;
    }
    /**
     * Checks the argument rather than this instance.
     */
    public boolean isValid(MapPoint point) {
        return !TextUtils.isEmpty(point.markerId) && hasValidLocation(point) && isSupported(point);
    }

    public final boolean hasValidLocation(MapPoint point) {
        // Both values must be strictly positive, so a latitude of -33.9 or 0 makes the point
        // invalid.
        return  point.latitude > 0 && point.longitude > 0 ;
    }
    public static String getStringOrDefault(JSONObject json, String key, @NonNull String defaultValue) {
        // isNull is true both for a missing key and for JSON null. An explicit null therefore
        // yields the default rather than the text "null" that optString would return.
        if (json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }
    public static int parseColorOr(String colorValue, int defaultValue) {
        return StringUtils.parseColor(colorValue, defaultValue);
    }
    public static Set<String> toStringSet(String json) {
        return PointGroup.parseSet(json);
    }
    /**
     * If two points share a markerId, the later one in group.points overwrites the earlier one.
     */
    public static Map<String, MapPoint> mapById(@NonNull PointGroup group) {
        Map<String, MapPoint> map = new HashMap<>();
        for (MapPoint p : group.points) map.put(p.markerId, p);
        return map;
    }
    public static int hashPosition(MapPoint point) {
        return Objects.hash(point.anchorX, point.anchorY, point.zIndex, point.latitude, point.longitude, point.visible);
    }

    public static String concatFields(MapPoint point) {
        // Joins every content field whatever the template, unlike computeHash. Colors are appended
        // as decimal ints and the highlight flag as "true" or "false".
        return point.unit + point.quickText + point.slowText + point.templateType + point.title + point.weakeningType + point.headerColor + point.pointSelectedImage +
                point.pointImage + point.quickTextColor + point.slowTextColor + point.quickTextSelectedColor + point.slowTextSelectedColor +
                point.titleTextColor + point.titleTextSelectedColor + point.highlighted + point.activityTitle + point.activitySubTitle +
                point.activityTitleColor + point.activitySubTitleColor + point.activityTitleSelectedColor + point.activitySubTitleSelectedColor;
    }


    /**
     * Compares the same fields that hashPosition hashes. The exact class check means a subclass
     * instance never matches.
     */
    public boolean isSamePosition(Object o) {
        if (this == o) return true;
             if (o == null || MapPoint.class != o.getClass()) return false;
        MapPoint other = (MapPoint) o;
        return Float.compare(other.anchorX, anchorX) == 0
                && Float.compare(other.anchorY, anchorY) == 0
               && zIndex == other.zIndex
                && Double.compare(other.latitude, latitude) == 0
                && Double.compare(other.longitude, longitude) == 0
                 && this.visible == other.visible
                ;
    }
    public boolean isSameContent(Object o) {
        if (this == o) return true;
        if (o == null || MapPoint.class != o.getClass()) return false;

        MapPoint other = (MapPoint) o;
        // The branch is chosen from this point's template, weakening type and highlight flag, not
        // the other point's, mirroring computeHash.
        if(isCustomTemplate(this)){
            return Objects.equals(pointSelectedImage, other.pointSelectedImage) &&
                    Objects.equals(pointImage, other.pointImage) &&
                    Objects.equals(templateType, other.templateType) &&
                    Objects.equals(highlighted, other.highlighted) ;
        }
        if(TextUtils.equals(weakeningType, "0") || highlighted){
            return Objects.equals(pointSelectedImage, other.pointSelectedImage) &&
                    Objects.equals(pointImage, other.pointImage) &&
                    Objects.equals(unit, other.unit) &&
                    Objects.equals(weakeningType, other.weakeningType) &&
                    Objects.equals(quickText, other.quickText) &&
                    Objects.equals(slowText, other.slowText)  &&
                    Objects.equals(headerColor, other.headerColor) &&
                    Objects.equals(quickTextColor, other.quickTextColor) &&
                    Objects.equals(slowTextColor, other.slowTextColor) &&
                    Objects.equals(quickTextSelectedColor, other.quickTextSelectedColor) &&
                    Objects.equals(slowTextSelectedColor, other.slowTextSelectedColor) &&
                    Objects.equals(titleTextColor, other.titleTextColor) &&
                    Objects.equals(titleTextSelectedColor, other.titleTextSelectedColor) &&
                    Objects.equals(templateType, other.templateType) &&
                    Objects.equals(title, other.title)&&
                    Objects.equals(highlighted, other.highlighted) &&
                     Objects.equals(activityTitle, other.activityTitle) &&
                     Objects.equals(activitySubTitle, other.activitySubTitle) &&
                     Objects.equals(activityTitleColor, other.activityTitleColor) &&
                     Objects.equals(activitySubTitleColor, other.activitySubTitleColor) &&
                     Objects.equals(activityTitleSelectedColor, other.activityTitleSelectedColor) &&
                     Objects.equals(activitySubTitleSelectedColor, other.activitySubTitleSelectedColor) ;
        }else {
            return Objects.equals(pointSelectedImage, other.pointSelectedImage) &&
                    Objects.equals(pointImage, other.pointImage) &&
                    Objects.equals(weakeningType, other.weakeningType) &&
                    Objects.equals(templateType, other.templateType) &&
                    Objects.equals(highlighted, other.highlighted) ;
        }

    }
    /**
     * visible and showUnsupportType are not copied, so the copy keeps false and "0". The
     * fingerprints are recomputed because the highlight flag changes both the hash and the key.
     */
    public MapPoint copy(boolean highlighted) {
        MapPoint copy = new MapPoint();
        copy.markerId = this.markerId;
        copy.anchorX = this.anchorX;
        copy.anchorY = this.anchorY;
        copy.zIndex = this.zIndex;
        copy.latitude = this.latitude;
        copy.longitude = this.longitude;
        copy.unit = this.unit;
        copy.quickText = this.quickText;
        copy.slowText = this.slowText;
        copy.templateType= this.templateType;
        copy.title= this.title;
        copy.weakeningType= this.weakeningType;
        copy.headerColor= this.headerColor;
        copy.pointSelectedImage= this.pointSelectedImage;
        copy.pointImage= this.pointImage;
        copy.quickTextColor= this.quickTextColor;
        copy.slowTextColor= this.slowTextColor;
        copy.quickTextSelectedColor= this.quickTextSelectedColor;
        copy.slowTextSelectedColor= this.slowTextSelectedColor;
        copy.titleTextColor= this.titleTextColor;
        copy.titleTextSelectedColor= this.titleTextSelectedColor;
        copy.activityTitle= this.activityTitle;
        copy.activitySubTitle = this.activitySubTitle;
        copy.activityTitleColor= this.activityTitleColor;
        copy.activitySubTitleColor= this.activitySubTitleColor;
        copy.activityTitleSelectedColor= this.activityTitleSelectedColor;
        copy.activitySubTitleSelectedColor= this.activitySubTitleSelectedColor;
        copy.highlighted = highlighted;
        copy.contentHash = computeHash(copy);
        copy.positionHash = hashPosition(copy);
        copy.contentKey = concatFields(copy);
        return copy;
    }
}
