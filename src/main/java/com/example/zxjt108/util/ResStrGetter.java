/*
 * Declares an empty class with no fields or methods.
 */
package com.example.zxjt108.util;

public class ResStrGetter {



}
