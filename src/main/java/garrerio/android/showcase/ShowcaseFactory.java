/*
 * Shows a one-time intro overlay that points at the new-game menu item. When that overlay is
 * hidden, and the caller asked for it, a second overlay points at the Home button. The preference
 * flag is cleared right after the first overlay is inserted, so the intro won't appear again even
 * if the user never dismisses it.
 */
package garrerio.android.showcase;

import android.app.Activity;

import garrerio.android.R;
import garrerio.android.prefs.PreferencesShowcase;

import com.github.espiandev.showcaseview.ShowcaseView;

public final class ShowcaseFactory {

    public static void showIntro(final boolean showSecondScreen, final Activity activity) {
        if (PreferencesShowcase.showIntro()) {
            // Final so the hide listener can pass the same options to the second overlay.
            final ShowcaseView.ConfigOptions mOptions = new ShowcaseView.ConfigOptions();
            ShowcaseView sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_ITEM, R.id.menu_new, activity, activity.getString(R.string.welcome_to, activity.getString(R.string.app_name)), activity.getString(R.string.sv_newgame_menu), mOptions);
            sv.setShowcaseIndicatorScale(0.7f);

            sv.setOnShowcaseEventListener(new ShowcaseView.OnShowcaseEventListener() {

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {}

                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    // The second screen points at the Home button rather than a menu item and
                    // shares the first screen's options.
                    if (showSecondScreen) {
                        ShowcaseView sv = ShowcaseView.insertShowcaseViewWithType(ShowcaseView.ITEM_ACTION_HOME, 0, activity, activity.getString(R.string.sv_onemore), activity.getString(R.string.sv_home_menu), mOptions);
                        sv.setShowcaseIndicatorScale(0.7f);
                    }
                }
            });

            // Cleared at insertion, not on hide, so leaving the screen mid-intro still counts as
            // shown.
            PreferencesShowcase.setShowIntro(false);

        }
    }

}
