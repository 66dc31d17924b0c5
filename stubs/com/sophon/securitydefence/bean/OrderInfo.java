// Stands in for the security-defence SDK's order bean.
package com.sophon.securitydefence.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {
}
