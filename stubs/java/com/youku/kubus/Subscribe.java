// Stand-in for kubus's @Subscribe (com.youku.kubus): marks a public handler method taking one Event.
package com.youku.kubus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String[] eventType();

    /** higher runs first */
    int priority() default 0;

    ThreadMode threadMode() default ThreadMode.POSTING;

    /** on register, hand over the last sticky event of the type */
    boolean sticky() default false;
}
