package com.syrizo.ads;

/**
 * Test device ids handed to the ad networks; empty when no device is registered.
 */
public class TestConfig {
    public static final String TEST_DEVICES = "";
}
