/*
 * Holds the push-message permission name as a string constant.
 */
package com.galrevan;

/** Manifest class for JPush.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galrevan.permission.JPUSH_MESSAGE";
    }
}
