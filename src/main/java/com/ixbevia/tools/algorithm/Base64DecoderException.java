package com.ixbevia.tools.algorithm;

/**
 * Thrown when a text is not valid Base64.
 */
public class Base64DecoderException extends Exception {

    /**
     * Keeps only the decoder's message, not the original cause.
     */
    public Base64DecoderException(String message) {
        super(message);
    }
}
