// Stand-in for BadgeView (q.rorbin.badgeview): a badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    View getTargetView();

    /** Where on the target the badge sits (Gravity flags, e.g. END | CENTER_VERTICAL). */
    Badge setBadgeGravity(int gravity);

    /** Distance from the target's edges named by the gravity, in dp (isDpValue) or pixels. */
    Badge setGravityOffset(float offset, boolean isDpValue);

    /** "" shows a dot, other text a pill with the text, null hides the badge. */
    Badge setBadgeText(String badgeText);

    String getBadgeText();

    void hide(boolean animate);
}
