package com.ixbevia.config;

/**
 * Build settings of the tool library.
 */
public class BConfig {
    /**
     * Not a compile-time constant, so other classes read it at run time instead of inlining it.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
