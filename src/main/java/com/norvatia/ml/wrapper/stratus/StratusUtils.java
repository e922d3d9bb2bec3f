/*
 * Copies per-model files between the local model storage directory and object storage through
 * StratusClient. Each of three artifacts (data.zip, model.zip and property.json) has its own put,
 * fetch and delete method. Every method derives its values the same way from the model id and the
 * zuid: a local path, a bucket and a key. A fetch therefore finds what the matching persist
 * stored. For example, modelId "m1" and zuid "42" give the path <storage>/m1/model.zip, bucket
 * "zlabsml-non-versioned-42" and key "m1-model".
 */
package com.norvatia.ml.wrapper.stratus;

import com.norvatia.ml.wrapper.conf.ConfManager;
import com.norvatia.ml.wrapper.exception.MLException;

import java.io.File;

public class StratusUtils {

  public static void persistData(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "data.zip";
    // The bucket depends only on the zuid, so all models of one zuid share it and are told apart
    // by their keys.
    String bucketName = "zlabsml-non-versioned-" + zuid;
    // putObject receives the key before the bucket, while getObject receives the bucket before the
    // key; each call must keep its own argument order.
    String key = modelId + "-data";

    //Put Object
    StratusClient.putObject(filePath, key, bucketName);
  }

  public static void fetchData(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "data.zip";
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-data";

    //Get Object
    StratusClient.getObject(filePath, bucketName, key);
  }

  /**
   * Deletes only the remote object; the local data.zip is not touched.
   */
  public static void deleteData(String modelId, String zuid) throws MLException {
    //Set all the params
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-data";

    //Delete Object
    StratusClient.deleteObject(bucketName, key);
  }

  public static void persistModel(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "model.zip";
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-model";

    //Put Object
    StratusClient.putObject(filePath, key, bucketName);
  }

  public static void fetchModel(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "model.zip";
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-model";

    //Get Object
    StratusClient.getObject(filePath, bucketName, key);
  }

  public static void deleteModel(String modelId, String zuid) throws MLException {
    //Set all the params
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-model";

    //Delete Object
    StratusClient.deleteObject(bucketName, key);
  }

  public static void persistProperty(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "property.json";
    String bucketName = "zlabsml-non-versioned-" + zuid;
    // The "-property" suffix differs from "-data" and "-model", so the three artifacts of one
    // model never share a key within the bucket.
    String key = modelId + "-property";

    //Put Object
    StratusClient.putObject(filePath, key, bucketName);
  }

  public static void fetchProperty(String modelId, String zuid) throws MLException {
    //Set all the params
    String filePath = ConfManager.getModelStoragePath() + File.separator + modelId + File.separator + "property.json";
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-property";

    //Get Object
    StratusClient.getObject(filePath, bucketName, key);
  }

  public static void deleteProperty(String modelId, String zuid) throws MLException {
    //Set all the params
    String bucketName = "zlabsml-non-versioned-" + zuid;
    String key = modelId + "-property";

    //Delete Object
    StratusClient.deleteObject(bucketName, key);
  }

}
