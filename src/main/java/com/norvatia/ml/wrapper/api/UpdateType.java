/*
 * TrainerTest expects INCREMENTAL to give a new model id and RETRAIN to keep the same one.
 */
package com.norvatia.ml.wrapper.api;

public enum UpdateType {
  INCREMENTAL,
  RETRAIN
}
