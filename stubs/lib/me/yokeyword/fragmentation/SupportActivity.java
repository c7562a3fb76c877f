// Stand-in for the Fragmentation library (me.yokeyword.fragmentation): an AppCompatActivity whose back
// key is offered first to the visible SupportFragments (children before parents) and then to
// onBackPressedSupport(), which pops the fragment back stack or finishes the activity.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        if (dispatchBackPressed(getSupportFragmentManager())) return;
        onBackPressedSupport();
    }

    /** Called when no visible fragment consumed the back key. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        // This stub pops from one entry up; Fragmentation finishes the activity instead while only
        // one entry remains.
        if (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStack();
            } catch (IllegalStateException e) {
                Fragmentation.report(e);
            }
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** Offers the back key to the visible SupportFragments of fm, the top-most first. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (!(f instanceof SupportFragment) || !((SupportFragment) f).isSupportVisible()) continue;
            if (f.isAdded() && dispatchBackPressed(f.getChildFragmentManager())) return true;
            if (((SupportFragment) f).onBackPressedSupport()) return true;
        }
        return false;
    }
}
