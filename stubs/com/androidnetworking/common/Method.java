/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.common;

/** HTTP method of a simple request. */
public interface Method {
    int GET = 0;
    int POST = 1;
}
