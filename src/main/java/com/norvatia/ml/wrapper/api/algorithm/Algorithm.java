/*
 * Keeps one shared Algorithm per tag once initialize has read the conf array. Since equals and
 * hashCode are not overridden, map lookups elsewhere match only the exact instance getAlgorithm
 * returns, and the private constructor makes getAlgorithm the only way to get one.
 */
package com.norvatia.ml.wrapper.api.algorithm;

import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered by tag from the algorithm conf array; getAlgorithm hands out the registered
 * instance, which Trainer's map is keyed by.
 */
public class Algorithm {
  /**
   * Static and never cleared, so another initialize call adds entries and replaces any entry with
   * the same tag by a new instance.
   */
  private static final Map<String, Algorithm> ALGORITHM_MAP = new HashMap<>();

  private final String tag;
  private final String name;

  private Algorithm(String tag, String name) {
    this.tag = tag;
    this.name = name;
  }

  public static void initialize(JSONArray jArray) {
    for (Object obj : jArray) {
      JSONObject json = (JSONObject) obj;
      ALGORITHM_MAP.put(json.getString("tag"), new Algorithm(json.getString("tag"), json.getString("name")));
    }
  }

  public static Algorithm getAlgorithm(String tag) throws MLException {
    Algorithm algorithm = ALGORITHM_MAP.get(tag);
    if (algorithm == null) {
      // An unknown tag is a caller mistake, hence BAD_REQUEST.
      throw new MLException(StatusCode.BAD_REQUEST, "Unknown algorithm: " + tag, null);
    }
    return algorithm;
  }

  public String getName() {
    return name;
  }

  public JSONObject toJSON() {
    return new JSONObject().put("tag", tag).put("name", name);
  }
}
