/*
 * Pins the behaviour of the Utils static helpers: emptiness checks, parsing delimited strings into
 * numeric arrays and lists, JSON building and extraction, duplicate removal, ids, byte encoding
 * round trips and reflective object creation. The tests share no state, so they can run in any
 * order. Failure cases assert the exception type and, for MLException, its message or status code.
 */
package com.norvatia.ml.wrapper.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvatia.ml.wrapper.exception.MLException;
import com.norvatia.ml.wrapper.exception.StatusCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

class UtilsTest {

  @Test
  void hasValueAndParsing() {
    assertFalse(Utils.hasValue(""));
    assertFalse(Utils.hasValue(new ArrayList<String>()));
    assertFalse(Utils.hasValue((String[]) null));
    assertTrue(Utils.hasValue(new String[] {"a"}));
    // Spaces around each token are tolerated, so " 1, 2 ,3" parses to 1, 2, 3.
    assertArrayEquals(new int[] {1, 2, 3}, Utils.asIntArray(" 1, 2 ,3"));
    // The separator argument is treated as a regular expression here, so the pipe must be escaped.
    assertArrayEquals(new double[] {1.5, 2}, Utils.asDoubleArray("1.5|2", "\\|"));
    assertEquals(List.of(1.5, 2.0), Utils.asDoubleList(List.of(" 1.5", "2 ")));
    assertEquals("a,b", Utils.asString(new String[] {"a", "b"}));
    assertArrayEquals(new String[] {"1.5"}, Utils.asStringArray(List.of(1.5)));
    // Unlike the numeric parsers, CSVToList keeps the space before "b".
    assertEquals(List.of("a", " b"), Utils.CSVToList("a, b"));
    // An empty token between two commas is not skipped and makes parsing fail.
    assertThrows(NumberFormatException.class, () -> Utils.asIntArray("1,,2"));
  }

  @Test
  void jsonHelpers() throws Exception {
    // Values come back as quoted strings: 1 becomes "1" and true becomes "true".
    assertEquals("{\"a\":\"1\",\"b\":\"true\"}", Utils.constructJSON("a", 1, "b", true).toString());
    assertEquals(List.of("x", "2"), Utils.getListData(new JSONArray().put("x").put(2)));
    // The number 3 and the string "4" both become Integers.
    assertEquals(List.of(3, 4), Utils.getIntList(new JSONArray().put(3).put("4")));
    assertEquals("[1,2,1]", Utils.getJSONArray(List.of(1, 2, 1)).toString());
    // Order of first occurrence is kept: [1,2,1] becomes [1,2].
    assertEquals(List.of(1, 2), Utils.removeDuplicate(List.of(1, 2, 1)));
  }

  @Test
  void getListDataErrors() {
    MLException missing = assertThrows(MLException.class, () -> Utils.getListData(null));
    assertEquals("Missing Input Data.", missing.getMessage());
    // A null element gives a different message than a null array, with status BAD_REQUEST.
    MLException invalid = assertThrows(MLException.class, () -> Utils.getListData(new JSONArray().put((Object) null)));
    assertEquals("Invalid Input JSON.", invalid.getMessage());
    assertEquals(StatusCode.BAD_REQUEST, invalid.getStatusCode());
  }

  @Test
  void idsEncodingAndObjects() throws Exception {
    assertNotEquals(Utils.getRandom(), Utils.getRandom());
    assertEquals("a#b", Utils.getHashCaseString("a", "b"));
    assertArrayEquals(new byte[] {1, 2, 3}, Utils.getDecodedByteArray(Utils.getEncodedByteString(new byte[] {1, 2, 3})));
    assertTrue(Utils.getObject("java.util.ArrayList") instanceof ArrayList);
    // An unknown class name is reported as INTERNAL_SERVER_ERROR, not as a bad request.
    MLException e = assertThrows(MLException.class, () -> Utils.getObject("no.such.Type"));
    assertEquals(StatusCode.INTERNAL_SERVER_ERROR, e.getStatusCode());
  }
}
