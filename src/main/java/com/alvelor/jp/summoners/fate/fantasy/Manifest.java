package com.alvelor.jp.summoners.fate.fantasy;

// Top-level class containing custom permission strings.

public final class Manifest {

    /**
     * Holds the full C2D_MESSAGE permission name string.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alvelor.jp.summoners.fate.fantasy.permission.C2D_MESSAGE";
    }
}
