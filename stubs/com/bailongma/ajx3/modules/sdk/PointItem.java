// Stands in for the host SDK's map point item: it draws nothing and keeps its position, size,
// bounds, value and label as given. JSON: {"lat","lon","value","labelId"}.
package com.bailongma.ajx3.modules.sdk;

import android.util.LruCache;

import com.amap.api.maps.AMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Label;
import unnamed.MapLayer;

public class PointItem implements MapLayer {
    public final AMap map;
    private final int id;
    private final LruCache<Integer, Label> labels;
    private double latitude, longitude, value;
    public int width, height;
    public double[] bounds;
    public Label label;

    public PointItem(AMap map, int id, LruCache<Integer, Label> labels) {
        this.map = map;
        this.id = id;
        this.labels = labels;
    }

    public int getId() {
        return id;
    }

    public boolean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            latitude = json.getDouble("lat");
            longitude = json.getDouble("lon");
            value = json.optDouble("value", 0);
            label = labels.get(json.optInt("labelId", -1));
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setRect(double latitude, double longitude, int width, int height) {
        setPosition(latitude, longitude);
        this.width = width;
        this.height = height;
    }

    public void setBounds(double south, double west, double north, double east, int extent) {
        bounds = new double[]{south, west, north, east, extent};
        setPosition((south + north) / 2, (west + east) / 2);
    }

    public double[] getPosition() {
        return new double[]{latitude, longitude};
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
