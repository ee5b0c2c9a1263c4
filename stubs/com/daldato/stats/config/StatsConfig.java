/*
 * Stand-in for the maker's statistics SDK configuration (com.daldato.stats.config), which can't be
 * had here: it keeps the environment it is given.
 */
package com.daldato.stats.config;

public class StatsConfig {
    private static String environment;

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getEnvironment() {
        return environment;
    }
}
