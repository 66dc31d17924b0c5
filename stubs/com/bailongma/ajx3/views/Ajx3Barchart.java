// Stands in for the AJX bar chart view: it draws nothing and keeps the data it is given.
package com.bailongma.ajx3.views;

import org.json.JSONArray;

public class Ajx3Barchart {
    public JSONArray data;

    public void setData(JSONArray data) {
        this.data = data;
    }
}
