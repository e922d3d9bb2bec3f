/*
 * Identifies a model by its algorithm, the zuid it belongs to and a model id. The two-argument
 * constructor draws a fresh id from Utils.getRandom, while the three-argument one reuses a known
 * id to address a model already stored.
 */
package com.norvatia.ml.wrapper.api;

import com.norvatia.ml.wrapper.api.algorithm.Algorithm;
import com.norvatia.ml.wrapper.util.Utils;

public class ModelKey {
  private final Algorithm algorithm;
  private final String zuid;
  private final String modelId;

  /**
   * A new model, with a new random model id.
   */
  public ModelKey(Algorithm algorithm, String zuid) {
    this(algorithm, zuid, Utils.getRandom());
  }

  public ModelKey(Algorithm algorithm, String zuid, String modelId) {
    this.algorithm = algorithm;
    this.zuid = zuid;
    this.modelId = modelId;
  }

  public Algorithm getAlgorithm() {
    return algorithm;
  }

  public String getZUID() {
    return zuid;
  }

  public String getModelId() {
    return modelId;
  }
}
