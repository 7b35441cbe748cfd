/*
 * Receives one callback per channel step, each with a WeltaNiaState. WeltaNiaChannel's helpers
 * call these directly, so they run on whatever thread the channel reports from. The role and
 * payment callbacks hand back the same objects the game passed in.
 */
package com.weltania.android.event;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;

/**
 * What the game hears back from the BR SDK.
 */
public interface BREventListener {
    void onProtocolEnd(WeltaNiaState state);

    void onInitFinished(WeltaNiaState state);

    /** The user is null unless the state is success. */
    void onLoginFinished(WeltaNiaState state, WeltaNiaUser user);

    void onLogoutFinished(WeltaNiaState state);

    void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role);

    void onPayFinished(WeltaNiaState state, WeltaNiaPay pay);

    void onExitFinished(WeltaNiaState state);
}
