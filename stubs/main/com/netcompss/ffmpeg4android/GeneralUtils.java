// Stand-in for ffmpeg4android's GeneralUtils, which no registry serves: only the call the app makes.
package com.netcompss.ffmpeg4android;

public class GeneralUtils {

    /** Splits a command line into its arguments at the spaces. */
    public static String[] utilConvertToComplex(String commandLine) {
        return commandLine.trim().split(" +");
    }
}
