/*
 * Stand-in for the maker's update SDK configuration (com.daldato.appupdate), which can't be had
 * here: the environment picks the update server.
 */
package com.daldato.appupdate;

public class AppUpdateConfig {
    private static String environment;

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getEnvironment() {
        return environment;
    }

    /** The update server's answer for packageName, in the environment set. */
    static String checkUrl(String packageName) {
        return "http://appupdate.example/" + environment + "/check?pkg=" + packageName;
    }
}
