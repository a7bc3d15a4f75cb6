/*
 * Unchecked error raised for parse failures; getCIFDataEntityListFromXML wraps any XStream failure
 * in it, so callers catching CIFException catch it too.
 */
package com.talnolix.cif.core.exception;

/**
 * CIFParseException<br>
 * Thrown when CIF data cannot be parsed.
 */
public class CIFParseException extends CIFException{

    public CIFParseException() {
    }

    public CIFParseException(String message) {
        super(message);
    }

    public CIFParseException(Throwable cause) {
        super(cause);
    }

    public CIFParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
