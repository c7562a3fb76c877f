// Stand-in for the LoadSir library (com.kingja.loadsir): the "content" state, i.e. the registered
// target view itself. Used as a class token (SuccessCallback.class); it has no layout of its own.
package com.kingja.loadsir.callback;

public class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
