/*
 * Checks that SecureObjectInputStream reads objects built from accepted classes and refuses any
 * other class before an instance of it exists. write serializes with a plain ObjectOutputStream
 * and read deserializes through the class under test, so each test round-trips real serialized
 * bytes.
 */
package com.norvatia.ml.wrapper.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SecureObjectInputStreamTest {
  /**
   * Set only inside Refused.readObject, so it stays false unless a Refused is actually built.
   */
  private static boolean created;

  static class Refused implements Serializable {
    private static final long serialVersionUID = 1L;

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      created = true;
    }
  }

  @Test
  void readsWhiteListedClasses() throws Exception {
    // HashMap, ArrayList, Integer and Double must all be accepted for this map to come back equal.
    Map<String, Object> map = new HashMap<>(Map.of("count", 3, "scores", new ArrayList<>(List.of(1.5, 2.5))));
    Object read = read(write(map));
    assertEquals(map, read);
    assertArrayEquals(new double[] {1, 2}, (double[]) read(write(new double[] {1, 2})));
  }

  @Test
  void refusesOtherClassesBeforeTheyAreCreated() throws Exception {
    // Nesting Refused inside an ArrayList shows that the check applies to inner objects, not just
    // the outer class.
    byte[] nested = write(new ArrayList<>(List.of(new Refused())));
    IOException e = assertThrows(IOException.class, () -> read(nested));
    assertEquals("Deserialization Process restricted on class name :---:" + Refused.class.getName() + ":---:", e.getMessage());
    assertFalse(created);
  }

  private static byte[] write(Object object) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    }
    // The stream was closed above, which flushes its buffer into bytes.
    return bytes.toByteArray();
  }

  private static Object read(byte[] bytes) throws Exception {
    try (SecureObjectInputStream in = new SecureObjectInputStream(new ByteArrayInputStream(bytes))) {
      return in.readObject();
    }
  }
}
