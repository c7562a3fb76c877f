// Stand-in for the LoadSir library (com.kingja.loadsir): maps a result object to the state class to show.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;

public interface Convertor<T> {
    Class<? extends Callback> map(T t);
}
