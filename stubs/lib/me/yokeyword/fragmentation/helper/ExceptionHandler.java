// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): receives exceptions that the
// stand-in's own fragment operations catch (for example a back-stack pop after state was saved).
package me.yokeyword.fragmentation.helper;

import androidx.annotation.NonNull;

public interface ExceptionHandler {
    void onException(@NonNull Exception e);
}
