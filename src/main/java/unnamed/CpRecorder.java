/*
 * Writes a cp id pair into the private "cp_record" preferences. apply saves it asynchronously, so
 * the call does not wait for the disk.
 */
package unnamed;

import android.content.Context;

import com.bailongma.global.AMapAppGlobal;

/**
 * Keeps the last cp id pair checked.
 */
public class CpRecorder {
    public static final CpRecorder INSTANCE = new CpRecorder();

    public void record(String cpId, String storedCpId) {
        AMapAppGlobal.getApplication().getSharedPreferences("cp_record", Context.MODE_PRIVATE).edit()
                .putString("cp_id", cpId).putString("stored_cp_id", storedCpId).apply();
    }
}
