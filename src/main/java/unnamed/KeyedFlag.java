/*
 * Pairs a string key with an optional Boolean flag that reads as false while unset.
 */
package unnamed;

import android.text.TextUtils;

public class KeyedFlag {
     public String key;
     public Boolean flag;

    public boolean hasFlag() {
        return flag != null;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean keyEquals(String key) {
        // An empty or null argument never matches, even when the stored key is also empty.
        if (TextUtils.isEmpty(key)) return false;
        return TextUtils.equals(this.key, key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isFlagEnabled() {
        return flag != null ? flag : false;
    }

}
