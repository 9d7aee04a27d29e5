// Stand-in for the maker's shared intercom state: the id of the channel in use, for other modules.
package com.fenrorex.langcommon.util;

public class IntercomUtils {
    public static String IntercomGid;
}
