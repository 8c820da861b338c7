package com.fenrorex.universal.dagger.module;

/**
 * config module class
 */

public class ConfigModule {
}
