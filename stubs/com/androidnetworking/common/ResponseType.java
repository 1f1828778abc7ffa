/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.common;

/** What a request's body is parsed into. */
public enum ResponseType {
    STRING, JSON_OBJECT, OK_HTTP_RESPONSE, PARSED
}
