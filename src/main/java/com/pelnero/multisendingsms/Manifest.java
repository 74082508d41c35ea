/*
 * Holds the JPUSH_MESSAGE permission name as a constant for other code.
 */
package com.pelnero.multisendingsms;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.link.multisendingsms.permission.JPUSH_MESSAGE";
    }
}
