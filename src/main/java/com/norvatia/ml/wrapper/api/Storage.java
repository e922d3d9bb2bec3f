/*
 * Where a trained model is kept; STRATUS is the one choice.
 */
package com.norvatia.ml.wrapper.api;

public enum Storage {
  STRATUS
}
