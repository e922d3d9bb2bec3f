/*
 * The kinds of failure an MLException reports: a caller mistake or an internal error.
 */
package com.norvatia.ml.wrapper.exception;

public enum StatusCode {
  BAD_REQUEST,
  INTERNAL_SERVER_ERROR
}
