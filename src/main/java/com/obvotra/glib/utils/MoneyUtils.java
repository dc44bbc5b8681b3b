/*
 * Money arithmetic on decimal strings through BigDecimal, each result fixed to two decimals.
 */
package com.obvotra.glib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    /**
     * Decimal-string arithmetic without float error. Results have two decimals, rounded half up,
     * e.g. add("12.5", "0") is "12.50" and divide("1500", "1000") is "1.50".
     */
    public static class Algorithm {

        public static String add(String a, String b) {
            // Strings that are not decimal numbers throw NumberFormatException from the BigDecimal
            // constructor.
            return new BigDecimal(a).add(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        public static String multiply(String a, String b) {
            return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }

        public static String divide(String a, String b) {
            // The quotient is rounded straight to two decimals, so 1 / 3 gives "0.33" instead of
            // throwing; a zero divisor throws ArithmeticException.
            return new BigDecimal(a).divide(new BigDecimal(b), 2, RoundingMode.HALF_UP).toPlainString();
        }
    }
}
