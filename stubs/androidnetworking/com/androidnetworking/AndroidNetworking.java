/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves here.
 * It holds only the members the app calls and hands the HTTP work to OkHttp; see common/ANRequest.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }
}
