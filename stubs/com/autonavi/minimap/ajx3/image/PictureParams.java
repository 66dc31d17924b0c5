// Stands in for the ajx3 UI engine's picture request parameters: the picture's file path.
package com.autonavi.minimap.ajx3.image;

public class PictureParams {
    public String url;
}
