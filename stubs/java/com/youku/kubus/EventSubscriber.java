// Stand-in for kubus's @EventSubscriber marker (com.youku.kubus); it carries no behaviour.
package com.youku.kubus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface EventSubscriber {
}
