// Stands in for the host framework's generic result callback (type only here).
package com.bailongma.global;

public interface Callback {
}
