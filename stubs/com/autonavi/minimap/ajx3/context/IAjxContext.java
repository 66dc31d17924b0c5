// Stands in for the AJX script engine's page context (com.autonavi.minimap.ajx3, the maker's JS engine).
package com.autonavi.minimap.ajx3.context;

public interface IAjxContext {
    IJsContext getJsContext();
}
