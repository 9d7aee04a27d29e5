package com.fenrorex.intercom;

/**
 * Module settings given by the host at start: the default language id of the intercom.
 */
public class IntercomConstant {
    private static String defaultLanguageId;

    public static void setDefaultLanguageId(String languageId) {
        defaultLanguageId = languageId;
    }
}
