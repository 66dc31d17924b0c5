/*
 * Shows a static screen: after the base Activity setup it inflates layout
 * blm_com_cyrivio_driver_k10_activity_m12 as its content.
 */
package com.cyrivio.driver.k10;

import android.app.Activity;
import android.os.Bundle;

import com.cyrivio.driver.R;

public class M12Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_cyrivio_driver_k10_activity_m12);
    }
}
