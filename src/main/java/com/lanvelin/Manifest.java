/*
 * Holds the storage-write permission name as a compile-time string constant.
 */
package com.lanvelin;

public final class Manifest {
    public static final class permission {
        public final static String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
