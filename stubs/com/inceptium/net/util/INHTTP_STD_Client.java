// Replacement for Inceptium's HTTP helper (outside code that can't be had).
package com.inceptium.net.util;

public class INHTTP_STD_Client {

    // the value of name= in the URL's query, "" when it is absent
    public static String getUrlParameterValue(String url, String name) {
        int query = url.indexOf('?');
        if (query < 0) {
            return "";
        }
        for (String param : url.substring(query + 1).split("[&?]")) {
            if (param.startsWith(name + "=")) {
                return param.substring(name.length() + 1);
            }
        }
        return "";
    }
}
