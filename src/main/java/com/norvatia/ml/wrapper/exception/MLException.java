/*
 * Carries a StatusCode along with the message and cause. Without one it is INTERNAL_SERVER_ERROR,
 * while BAD_REQUEST is passed for caller mistakes such as an unknown algorithm.
 */
package com.norvatia.ml.wrapper.exception;

public class MLException extends Exception {
  private static final long serialVersionUID = 1L;

  private final StatusCode statusCode;

  public MLException(String message, Throwable cause) {
    this(StatusCode.INTERNAL_SERVER_ERROR, message, cause);
  }

  public MLException(StatusCode statusCode, String message, Throwable cause) {
    super(message, cause);
    this.statusCode = statusCode;
  }

  public StatusCode getStatusCode() {
    return statusCode;
  }
}
