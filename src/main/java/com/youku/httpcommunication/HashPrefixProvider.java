package com.youku.httpcommunication;

/**
 * Salt put before the id in rollout hashes (HashRangeChecker).
 */
public class HashPrefixProvider {
    private static String prefix = "";

    public static String getPrefix() {
        return prefix;
    }
}
