/*
 * Holds the name of the custom C2D messaging permission as a constant.
 */
package com.peldaro.android.funny.Fingerprint;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.peldaro.android.funny.Fingerprint.permission.C2D_MESSAGE";
    }
}
