/*
 * Empty utility class with only a public no-argument constructor.
 */
package com.dalrolio.core.util;

public class DataUtil {

    public DataUtil() {
    }
}
