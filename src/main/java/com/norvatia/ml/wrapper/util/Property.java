/*
 * Builds the JSON property document for a trained model. It combines the algorithm, its
 * parameters, the training result and the training data description taken from the trainer
 * parameters.
 */
package com.norvatia.ml.wrapper.util;

import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;
import com.norvatia.ml.wrapper.exception.MLException;

import org.json.JSONObject;

public class Property {

  public static JSONObject generateProperty(TrainerParameters trainerParameters,
      AlgorithmParameters algorithmParameters, JSONObject trainingResult) throws MLException {
    JSONObject property = new JSONObject();
    // Stored as the number 2.0, not as a string.
    property.put("version", 2.0);
    property.put("algorithm", trainerParameters.getModelKey().getAlgorithm().toJSON());
    property.put("algorithmParameters", algorithmParameters.toJSON());
    property.put("trainingResult", trainingResult);
    property.put("dataJson", trainerParameters.getData().toJSON());
    return property;
  }
}
