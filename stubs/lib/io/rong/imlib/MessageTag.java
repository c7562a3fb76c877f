// Stand-in for RongCloud IM's message type annotation (io.rong.imlib.MessageTag): names a message content class
// (e.g. "RC:TxtMsg"); kept at run time so callers can read it by reflection.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only value() is declared here; the real annotation also has flag() and messageHandler().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
