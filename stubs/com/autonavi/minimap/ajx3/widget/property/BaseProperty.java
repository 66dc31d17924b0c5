// Stands in for the AJX engine's base widget property: it keeps the attributes given to it.
package com.autonavi.minimap.ajx3.widget.property;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.util.HashMap;
import java.util.Map;

public class BaseProperty<T> {
    protected T mView;
    protected IAjxContext mAjxContext;
    public final Map<String, Object> attributes = new HashMap<>();

    public BaseProperty(T view, IAjxContext ajxContext) {
        mView = view;
        mAjxContext = ajxContext;
    }

    public void updateAttribute(String attrName, Object attrValue) {
        attributes.put(attrName, attrValue);
    }
}
