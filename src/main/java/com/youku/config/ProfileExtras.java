/*
 * Declares an empty public class with no fields or methods.
 */
package com.youku.config;

public class ProfileExtras {
}
