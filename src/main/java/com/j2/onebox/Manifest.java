/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.j2.onebox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.j2.onebox.permission.C2D_MESSAGE";
    }
}
