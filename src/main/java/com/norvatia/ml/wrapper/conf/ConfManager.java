package com.norvatia.ml.wrapper.conf;

import com.norvatia.ml.wrapper.exception.MLException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * The app home is the system property named by ConfigProperty.HOME_PATH, else the working
 * directory; conf, models and resources sit under it.
 */
public class ConfManager {

  public static String getAppHomePath() {
    return System.getProperty(ConfigProperty.HOME_PATH.toString(), System.getProperty("user.dir"));
  }

  public static String getConfDirPath() {
    return getAppHomePath() + File.separator + "conf";
  }

  public static String getModelStoragePath() {
    return getAppHomePath() + File.separator + "models";
  }

  public static String getResourceDirPath() {
    return getAppHomePath() + File.separator + "resources";
  }

  /**
   * Reads conf/mltools.properties; null for a key it lacks.
   */
  public static String getProperty(ConfigProperty property) throws MLException {
    Properties properties = new Properties();
    try (Reader reader = Files.newBufferedReader(Paths.get(MLFiles.getMLToolsPropFilePath()))) {
      properties.load(reader);
    } catch (IOException e) {
      throw new MLException("Cannot read " + MLFiles.getMLToolsPropFilePath(), e);
    }
    return properties.getProperty(property.toString());
  }
}
