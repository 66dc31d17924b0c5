// Stands in for the host's long-lived connection: it keeps the expire time it was last connected with.
package com.bailongma.common;

public class PersistentConnection {
    public long expire;

    public void connect(long expire) {
        this.expire = expire;
    }
}
