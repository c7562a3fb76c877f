// Stand-in for ImagePreview (cc.shinichi.library): told how far an image in the preview has loaded.
// parentView is the progress layout given to setProgressLayoutId for that image.
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnOriginProgressListener {

    void progress(View parentView, int progress);

    void finish(View parentView);
}
