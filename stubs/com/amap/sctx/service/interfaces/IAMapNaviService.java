// Stands in for the AMap driver SDK's navigation service interface.
package com.amap.sctx.service.interfaces;

import com.amap.sctx.driver.overlay.CustomOverlayScene;

public interface IAMapNaviService {
    void addCustomOverlayScene(CustomOverlayScene scene);

    void removeCustomOverlayScene(CustomOverlayScene scene);
}
