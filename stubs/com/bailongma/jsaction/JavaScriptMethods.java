// Stands in for the host's JS bridge of a page: it answers JS callbacks and gives the page's action context.
package com.bailongma.jsaction;

import unnamed.JsActionContext;

public interface JavaScriptMethods {
    void callJs(String callbackId, String json);

    JsActionContext getJsActionContext();
}
