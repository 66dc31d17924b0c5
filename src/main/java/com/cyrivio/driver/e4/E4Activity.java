/*
 * Shows a static screen: after the base Activity setup it inflates layout
 * blm_com_cyrivio_driver_e4_activity_e4 as its content.
 */
package com.cyrivio.driver.e4;

import android.app.Activity;
import android.os.Bundle;

import com.cyrivio.driver.R;

public class E4Activity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_cyrivio_driver_e4_activity_e4);
    }
}
