/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.syvitix.cyb;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syvitix.cyb.permission.JPUSH_MESSAGE";
    }
}
