/*
 * Sends synchronous HTTP requests to the object store at the STRATUS_HOST setting. Each public
 * method builds its request through request, then send runs it and turns a non-2xx status, an I/O
 * failure or an interrupt into MLException. putObject takes key before bucketName, whereas
 * getObject and deleteObject take bucketName first.
 */
package com.norvatia.ml.wrapper.stratus;

import com.norvatia.ml.wrapper.conf.ConfManager;
import com.norvatia.ml.wrapper.conf.ConfigProperty;
import com.norvatia.ml.wrapper.exception.MLException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Objects live at <stratus.host>/<bucket>/<key>: PUT stores the file's bytes, GET fetches them
 * and DELETE removes them.
 */
public class StratusClient {
  /**
   * Built once and reused by every request; pinning HTTP/1.1 stops it from trying an HTTP/2
   * upgrade.
   */
  private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

  public static void putObject(String filePath, String key, String bucketName) throws MLException {
    try {
      send(request(bucketName, key).PUT(HttpRequest.BodyPublishers.ofFile(Paths.get(filePath))), bucketName, key);
    } catch (FileNotFoundException e) {
      throw new MLException("Cannot read " + filePath, e);
    }
  }

  public static void getObject(String filePath, String bucketName, String key) throws MLException {
    // The request runs before any file is touched, so a failed fetch leaves the local path as it
    // was.
    byte[] body = send(request(bucketName, key).GET(), bucketName, key);
    try {
      Path file = Paths.get(filePath);
      Files.createDirectories(file.getParent());
      Files.write(file, body);
    } catch (IOException e) {
      throw new MLException("Cannot write " + filePath, e);
    }
  }

  public static void deleteObject(String bucketName, String key) throws MLException {
    send(request(bucketName, key).DELETE(), bucketName, key);
  }

  private static HttpRequest.Builder request(String bucketName, String key) throws MLException {
    // Reads the properties file on every call. Bucket and key go into the URI unencoded, so any
    // character URI.create rejects makes it throw IllegalArgumentException.
    return HttpRequest.newBuilder(URI.create(ConfManager.getProperty(ConfigProperty.STRATUS_HOST) + "/" + bucketName + "/" + key));
  }

  private static byte[] send(HttpRequest.Builder request, String bucketName, String key) throws MLException {
    try {
      HttpResponse<byte[]> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
      // Integer division maps every status from 200 to 299 onto 2, so a 404 for a deleted object
      // fails here.
      if (response.statusCode() / 100 != 2) {
        throw new MLException("Stratus answered " + response.statusCode() + " for " + bucketName + "/" + key, null);
      }
      return response.body();
    } catch (IOException e) {
      throw new MLException("Stratus request failed for " + bucketName + "/" + key, e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so that callers up the stack still see it.
      Thread.currentThread().interrupt();
      throw new MLException("Stratus request interrupted for " + bucketName + "/" + key, e);
    }
  }
}
