/*
 * Bundles the CSV data to train on with the key of the model it trains, passed as one argument to
 * train and update.
 */
package com.norvatia.ml.wrapper.api.train;

import com.norvatia.ml.wrapper.api.ModelKey;
import com.norvatia.ml.wrapper.api.data.Data;

public class TrainerParameters {
  private final Data data;
  private final ModelKey modelKey;

  public TrainerParameters(Data data, ModelKey modelKey) {
    this.data = data;
    this.modelKey = modelKey;
  }

  public Data getData() {
    return data;
  }

  public ModelKey getModelKey() {
    return modelKey;
  }
}
