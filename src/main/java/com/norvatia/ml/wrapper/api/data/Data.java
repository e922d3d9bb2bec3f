package com.norvatia.ml.wrapper.api.data;

import com.norvatia.ml.wrapper.api.ModelKey;
import com.norvatia.ml.wrapper.conf.MLFiles;
import com.norvatia.ml.wrapper.exception.MLException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.json.JSONObject;

/**
 * Training rows in a CSV file, without a header line.
 */
public class Data {
  private final String filePath;

  public Data(String filePath) {
    this.filePath = filePath;
  }

  /**
   * Appends the rows to the model's data file, so rows already placed there stay.
   */
  public void persistInModelFolder(ModelKey modelKey) throws MLException {
    Path dataFile = Paths.get(MLFiles.getModelDataFilePath(modelKey.getModelId()));
    try {
      Files.createDirectories(dataFile.getParent());
      Files.write(dataFile, Files.readAllLines(Paths.get(filePath)), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    } catch (IOException e) {
      throw new MLException("Cannot place data " + filePath, e);
    }
  }

  public JSONObject toJSON() {
    return new JSONObject().put("filePath", filePath);
  }
}
