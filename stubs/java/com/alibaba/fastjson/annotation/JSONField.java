// Stand-in for fastjson's JSONField annotation: the JSON name of a field and whether it is
// written and read, and the other keys it may be read from. Honoured by the Gson hand-over in JSON.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONField {
    String name() default "";

    /** Other keys read into the field when the name is absent. */
    String[] alternateNames() default {};

    boolean serialize() default true;

    boolean deserialize() default true;
}
