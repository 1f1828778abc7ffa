/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.common;

/** Queue priority; IMMEDIATE requests run on their own executor. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
