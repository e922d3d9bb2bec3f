/*
 * Reads every row of the model's data file and averages each column with MathUtils.vectorAvg. It
 * writes the result as means.json in the model folder and also returns it as the training result.
 */
package com.norvatia.ml.wrapper.example;

import com.norvatia.ml.wrapper.api.algorithm.AlgorithmParameters;
import com.norvatia.ml.wrapper.api.train.Trainer;
import com.norvatia.ml.wrapper.api.train.TrainerParameters;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.util.FileUtils;
import com.norvatia.ml.wrapper.util.MathUtils;
import com.norvatia.ml.wrapper.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The example's trainer, named in conf/algorithm.json: its model is the mean of each column of the
 * model's data file.
 */
public class ColumnMeanTrainer extends Trainer {

  @Override
  protected JSONObject createModel(TrainerParameters trainerParams, AlgorithmParameters algorithmParams) throws MLException {
    String modelId = trainerParams.getModelKey().getModelId();
    List<double[]> rows;
    try {
      // Reads the whole data file, not only this call's input, so an update trains on the earlier
      // rows too.
      rows = Files.readAllLines(Paths.get(MLFiles.getModelDataFilePath(modelId))).stream().map(Utils::asDoubleArray).collect(Collectors.toList());
    } catch (IOException e) {
      // Goes out as INTERNAL_SERVER_ERROR, the default of the two-argument constructor.
      throw new MLException(e.getMessage(), e);
    }
    // Rows 1,2 / 3,4 / 5,6 give rows 3 and means [3.0, 4.0].
    JSONObject model = new JSONObject().put("rows", rows.size()).put("means", new JSONArray(MathUtils.vectorAvg(rows)));
    FileUtils.writeStringAsFile(model.toString(), MLFiles.getModelModelFolderPath(modelId) + File.separator + "means.json");
    return model;
  }
}
