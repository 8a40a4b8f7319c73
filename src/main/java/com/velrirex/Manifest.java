/*
 * Holds the C2D_MESSAGE permission name, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.velrirex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velrirex.permission.C2D_MESSAGE";
    }
}
