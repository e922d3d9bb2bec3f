/*
 * Static helpers for emptiness checks, parsing delimited strings, converting between JSONArray and
 * lists, building flat JSON objects, Base64 coding, random id generation and reflective
 * instantiation. The only state is a logger and one shared SecureRandom.
 */
package com.norvatia.ml.wrapper.util;

import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
  private static final Logger LOGGER = Logger.getLogger(Utils.class.getName());

  private static final int BOUND = 10000000;
  private static final SecureRandom RANDOM = new SecureRandom();

  public static boolean hasValue(String stringValue) {
    return stringValue != null && stringValue.length() > 0;
  }

  public static <V> boolean hasValue(List<V> listData) {
    return listData != null && listData.size() > 0;
  }

  public static <V> boolean hasValue(V[] arr) {
    return arr != null && arr.length > 0;
  }

  public static String asString(String[] labels) {
    return Arrays.stream(labels).collect(Collectors.joining(","));
  }

  public static int[] asIntArray(String params) {
    return asIntArray(params, ",");
  }

  public static int[] asIntArray(String params, String delimiter) {
    // split treats the delimiter as a regular expression and trim drops surrounding spaces, so "1,
    // 2,3" gives [1, 2, 3]; an empty or non-numeric token throws NumberFormatException.
    return Arrays.stream(params.split(delimiter)).map(String::trim).mapToInt(Integer::parseInt).toArray();
  }

  public static double[] asDoubleArray(String params) {
    return asDoubleArray(params, ",");
  }

  public static double[] asDoubleArray(String params, String delimiter) {
    return Arrays.stream(params.split(delimiter)).map(String::trim).mapToDouble(Double::parseDouble).toArray();
  }

  public static List<Double> asDoubleList(List<String> listData) {
    return listData.stream().map(String::trim).mapToDouble(Double::valueOf).boxed().collect(Collectors.toList());
  }

  public static String getRandom() {
    try {
      // The 1 ms pause makes back-to-back calls on one thread read different millisecond
      // timestamps; an interruption is only logged and an id is still returned.
      Thread.sleep(1);
    } catch (InterruptedException e) {
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }

    // The id is a random number in 0..9999999 followed directly by the current epoch milliseconds,
    // with no separator, so its length varies.
    return new StringBuilder().append(RANDOM.nextInt(BOUND)).append(System.currentTimeMillis()).toString();
  }

  @SafeVarargs
  public static <E> JSONObject constructJSON(E... vals) {
    JSONObject json = new JSONObject();
    // Arguments are read as key, value pairs, so the count must be even and each even position a
    // String; constructJSON("a", 1, "b", true) gives {"a":"1","b":"true"}.
    for (int i = 0; i < vals.length; i = i + 2) {
      json.put((String) vals[i], String.valueOf(vals[i + 1]));
    }
    return json;
  }

  public static List<String> getListData(JSONArray array) throws MLException {
    try {
      List<String> list = new ArrayList<>();
      // A null array fails at array.length() and is reported as missing data rather than invalid
      // JSON.
      for (int i = 0; i < array.length(); i = i + 1) {
        list.add(array.get(i).toString());
      }

      return list;
    } catch (JSONException e) {
      throw new MLException(StatusCode.BAD_REQUEST, "Invalid Input JSON.", e);
    } catch (NullPointerException e) {
      throw new MLException(StatusCode.BAD_REQUEST, "Missing Input Data.", e);
    }
  }

  public static List<Integer> getIntList(JSONArray array) {
    List<Integer> list = new ArrayList<>();
    for (int i = 0; i < array.length(); i = i + 1) {
      // Each element goes through its string form, so 3 and "3" both become 3; other text throws
      // NumberFormatException uncaught.
      list.add(Integer.valueOf(array.get(i).toString()));
    }

    return list;
  }

  public static JSONArray getJSONArray(List<?> list) {
    JSONArray array = new JSONArray();
    list.stream().forEachOrdered(array::put);
    return array;
  }

  public static <V> List<V> removeDuplicate(List<V> listData) {
    return listData.stream().distinct().collect(Collectors.toList());
  }

  public static String[] asStringArray(List<Double> doubleList) {
    return doubleList.stream().map(String::valueOf).toArray(String[]::new);
  }

  public static String getHashCaseString(String... values) {
    return String.join("#", values);
  }

  public static String getEncodedByteString(byte[] serializedObject) {
    return Base64.getEncoder().encodeToString(serializedObject);
  }

  public static byte[] getDecodedByteArray(String encodedByteString) {
    return Base64.getDecoder().decode(encodedByteString);
  }

  public static Object getObject(String classPath) throws MLException {
    try {
      // Requires an accessible no-argument constructor; without one, InstantiationException is
      // wrapped in MLException.
      return Class.forName(classPath).newInstance();
    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      throw new MLException("Cannot create object for ClassPath:" + classPath, e);
    }
  }

  public static List<String> CSVToList(String list) {
    // Unlike asDoubleArray, tokens are not trimmed and the list is fixed-size: "a, b" gives ["a",
    // " b"].
    return Arrays.asList(list.split(","));
  }
}
