/*
 * Pins MathUtils results on small hand-checked inputs, including that rounding to fixed decimals
 * works the same under a locale that writes decimals with a comma.
 */
package com.norvatia.ml.wrapper.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MathUtilsTest {

  @Test
  void vectorHelpers() throws Exception {
    // cos = 1/√2 ≈ 0.7071, expected rounded to two decimals.
    assertEquals(0.71, MathUtils.cosineSimilarity(new double[] {1, 0}, new double[] {1, 1}));
    // A zero vector gives 0 rather than NaN.
    assertEquals(0, MathUtils.cosineSimilarity(new double[] {0, 0}, new double[] {1, 1}));
    assertArrayEquals(new double[] {2, 3}, MathUtils.vectorAvg(List.of(new double[] {1, 2}, new double[] {3, 4})));
    assertEquals(-2, MathUtils.sum(new double[] {1, -3}));
    // |1| + |-2| + |-3| = 6 across the jagged rows.
    assertEquals(6, MathUtils.l1norm(new double[][] {{1, -2}, {-3}}));
  }

  @Test
  void statistics() {
    double[] values = {2, 4, 4, 4, 5, 5, 7, 9};
    assertEquals(5, MathUtils.mean(values));
    // The squared deviations from 5 sum to 32, which is divided by n - 1 = 7.
    assertEquals(Math.sqrt(32.0 / 7), MathUtils.standardDeviation(values, 5), 1e-12);
    // (2 - 5) / 2 = -1.5 and (9 - 5) / 2 = 2.
    assertArrayEquals(new double[] {-1.5, 2}, MathUtils.normalDistribution(new double[] {2, 9}, 5, 2));
    assertEquals(Set.of(1, 2, 4, 8, 16), MathUtils.factors(16));
  }

  @Test
  void decimalsUnderAnyLocale() throws Exception {
    assertEquals(3.14, MathUtils.twoDecimalFormat(3.14159));
    assertEquals(3.1416, MathUtils.fourDecimalFormat(3.14159));
    // 2.675001 rounds up to 2.68, and NaN becomes 0.
    assertEquals(2.68, MathUtils.parseDouble(2.675001));
    assertEquals(0, MathUtils.parseDouble(Double.NaN));

    Locale locale = Locale.getDefault();
    // Germany writes decimals with a comma, which would break a format-then-parse round trip done
    // in the default locale.
    Locale.setDefault(Locale.GERMANY);
    try {
      assertEquals(1.5, MathUtils.parseDouble(1.5));
      assertEquals(0.71, MathUtils.cosineSimilarity(new double[] {1, 0}, new double[] {1, 1}));
    } finally {
      Locale.setDefault(locale);
    }
  }
}
