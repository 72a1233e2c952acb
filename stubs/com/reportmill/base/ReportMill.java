package com.reportmill.base;

/**
 * Stand-in for the ReportMill report library (see README): keeps the licence key it is given. It
 * accepts no key as a valid licence and unlocks nothing.
 */
public class ReportMill {

    private static String license = null;

    public static void setLicense(String key) {
        license = key;
    }
}
