/*
 * Pins the path layout that MLFiles builds under the app home, and the settings that ConfManager
 * reads from conf/mltools.properties there.
 */
package com.norvatia.ml.wrapper.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MLFilesTest {

  @Test
  void pathsSitUnderTheWorkingDirectoryAndSettingsAreRead() throws Exception {
    String home = System.getProperty("user.dir");
    // The expected strings use '/', so these assertions hold only where File.separator is '/'.
    assertEquals(home + "/models/m1/data/m1.csv", MLFiles.getModelDataFilePath("m1"));
    assertEquals(home + "/models/m1/property.json", MLFiles.getPropertyPath("m1"));
    assertEquals(home + "/models/m1/model/m1-som.ser", MLFiles.getSOMModelPath("m1"));
    assertEquals(home + "/conf/algorithm.json", MLFiles.getAlgorithmConfFile());
    assertEquals(home + "/resources/stopwords/stopwords.txt", MLFiles.getDefaultStopWordPath());
    assertTrue(MLFiles.getTempTrainFolderPath().startsWith(System.getProperty("java.io.tmpdir") + "/training/tmp_"));

    // Relies on the working directory's conf/mltools.properties holding this host and having no
    // REDIS_POOL_NAME key, which therefore reads as null.
    assertEquals("http://127.0.0.1:8750", ConfManager.getProperty(ConfigProperty.STRATUS_HOST));
    assertNull(ConfManager.getProperty(ConfigProperty.REDIS_POOL_NAME));
  }

  @Test
  void appPathMovesTheHome() {
    // The home is looked up on every call, so setting it moves every path at once. The finally
    // block restores the default for other tests in the same JVM.
    System.setProperty("app.path", "/srv/ml");
    try {
      assertEquals("/srv/ml/models/m1/model", MLFiles.getModelModelFolderPath("m1"));
      assertEquals("/srv/ml/conf/mltools.properties", MLFiles.getMLToolsPropFilePath());
    } finally {
      System.clearProperty("app.path");
    }
  }
}
