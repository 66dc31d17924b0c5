// Stands in for the ajx3 UI engine's picture helper of a widget property; a picture is not SVG unless a subclass says so.
package com.autonavi.minimap.ajx3.widget.property;

public class PictureHelper {

    public PictureHelper(BaseProperty property) {
    }

    public boolean isSVG() {
        return false;
    }
}
