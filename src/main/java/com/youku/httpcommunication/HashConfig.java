package com.youku.httpcommunication;

/**
 * Salt appended after the id in rollout hashes (HashRangeChecker).
 */
public class HashConfig {
    public static String suffix = "";
}
