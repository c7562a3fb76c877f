// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): request(permissions...) emits once whether
// all the permissions are granted. Already granted (ContextCompat.checkSelfPermission) -> true at
// once; otherwise they are asked for through a headless androidx Fragment (requestPermissions) and
// the answer is emitted when it arrives. Subscribe on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.context = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.context = fragment.requireContext();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // An empty permissions array leaves all true, so this stub emits true at once; the
                // library's request throws IllegalArgumentException when it is given no
                // permission.
                boolean all = true;
                for (String p : permissions) {
                    if (!isGranted(p)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                headless().request(permissions, new ResultCallback() {
                    @Override
                    public void onResult(boolean allGranted) {
                        if (emitter.isDisposed()) return;
                        emitter.onNext(allGranted);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private RxPermissionsFragment headless() {
        Fragment existing = fragmentManager.findFragmentByTag(TAG);
        if (existing instanceof RxPermissionsFragment) return (RxPermissionsFragment) existing;
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        return fragment;
    }

    interface ResultCallback {
        void onResult(boolean allGranted);
    }

    /** The view-less fragment that asks for permissions and receives the answer. */
    public static class RxPermissionsFragment extends Fragment {

        private final Map<Integer, ResultCallback> pending = new HashMap<>();
        private int nextCode = 1;

        public RxPermissionsFragment() {
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            // Codes cycle through 1..255 (255 % 255 + 1 gives 1), and each code keeps its own
            // callback in pending, so overlapping requests are each answered; the library sends
            // every request with one fixed request code.
            int code = nextCode;
            nextCode = nextCode % 255 + 1;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ResultCallback callback = pending.remove(requestCode);
            if (callback == null) return;
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) all = false;
            }
            callback.onResult(all);
        }
    }
}
