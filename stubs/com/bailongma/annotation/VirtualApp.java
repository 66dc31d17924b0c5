// Stands in for the host SDK's plugin annotation: the plugin's priority, read at run time.
package com.bailongma.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VirtualApp {
    int priority() default 0;
}
