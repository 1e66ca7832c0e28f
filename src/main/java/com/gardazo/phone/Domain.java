package com.gardazo.phone;

/**
 * Gateway environment the net layer talks to (NetConfig.domain).
 */
public enum Domain {
    DOMAIN_ONLINE
}
