// Stands in for the ajx3 host's bundle download page, which the launcher opens.
package com.bailongma.ajx3.upgrade;

public class NativeDownLoadPage {
}
