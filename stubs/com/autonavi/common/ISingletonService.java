// Stands in for the host SDK's marker of a service that keeps one instance.
package com.autonavi.common;

public interface ISingletonService {
}
