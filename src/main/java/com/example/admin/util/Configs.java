/*
 * Holds one global mutable flag, TEST_FLAG, which starts at 1 and can be read or changed from
 * anywhere.
 */
package com.example.admin.util;

public class Configs {
    public static int TEST_FLAG = 1;
}
