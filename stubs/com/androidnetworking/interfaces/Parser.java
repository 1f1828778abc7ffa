/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.interfaces;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/** Turns a response body into an object of a given type. */
public interface Parser<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        public abstract Parser<ResponseBody, ?> responseBodyParser(Type type);
    }
}
