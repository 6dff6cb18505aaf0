/*
 * Holds one string constant inside a nested class named permission.
 */
package com.galtalio.kwill.pice;

public final class Manifest {
    public static final class permission {
        public static final String android = "android";
    }
}
