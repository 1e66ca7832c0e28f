/*
 * Declares an empty final class with no members.
 */
package com.youku.config;

public final class ProfileConstants {
}
