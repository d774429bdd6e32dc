// Stand-in for the background-job library's result callback, called on the main thread with the job's result.
package com.b.a.a_2;

public interface c_2<T> {
    void a(T result);
}
