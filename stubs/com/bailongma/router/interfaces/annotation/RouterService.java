// Stands in for the router SDK's service annotation: the interfaces, priority and singleton flag of a service.
package com.bailongma.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces();

    int priority() default 0;

    boolean singleton() default false;
}
