// Stand-in for the Facebook SDK's FacebookException: the error type a sign-in would report.
package com.facebook;

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
