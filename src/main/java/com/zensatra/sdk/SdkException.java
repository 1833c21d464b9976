/*
 * Unchecked exception for SDK failures, so callers need not declare it; its three constructors
 * mirror RuntimeException's message and cause forms.
 */
package com.zensatra.sdk;

public class SdkException extends RuntimeException{

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds of this class.
     */
    public static final long serialVersionUID = -4086729973971783390L;

    public SdkException(String message){
        super(message);
    }

    public SdkException(String message, Throwable cause){
        super(message, cause);
    }

    public SdkException(Throwable cause){
        super(cause);
    }
}
