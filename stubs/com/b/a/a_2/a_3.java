// Stand-in for the background-job library's job: the work that runs off the main thread and returns its result.
package com.b.a.a_2;

public interface a_3<T> {
    T a();
}
