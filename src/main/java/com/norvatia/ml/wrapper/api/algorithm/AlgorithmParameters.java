/*
 * Wraps the caller's JSON parameters; toJSON returns that same object, not a copy.
 */
package com.norvatia.ml.wrapper.api.algorithm;

import org.json.JSONObject;

public class AlgorithmParameters {
  private final JSONObject parameters;

  public AlgorithmParameters(JSONObject parameters) {
    this.parameters = parameters;
  }

  public JSONObject toJSON() {
    return parameters;
  }
}
