// Stands in for the AJX engine's handle on a JS function that native code calls back.
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
}
