// Stands in for the security-defence SDK's GPS bean.
package com.sophon.securitydefence.bean;

import java.io.Serializable;

public class GpsInfo implements Serializable {
}
