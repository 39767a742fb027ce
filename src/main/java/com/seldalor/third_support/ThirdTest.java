/*
 * Holds one static method, testCode, whose body is empty.
 */
package com.seldalor.third_support;

public class ThirdTest {

    public static void testCode() {
    }
}
