package com.synodex.slg.empire;

import android.app.Activity;
import android.os.Bundle;

import com.mofang.api.MofangAPI;

/**
 * The channel build's activity: registers itself and its pay handler with the platform.
 */
public class Gardenia_QiPaSDKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity and a pay handler bound to it with the platform each time the
        // activity is created.
        MofangAPI.init(this, new QiPaSDKPayHandler(this));
    }

    /** The event entry that carries this channel's parent-channel data. */
    public String getParentChannelKey() {
        return "parentChannel";
    }

    public int getServerId() {
        // Gives 0 when the launching intent carries no serverId.
        return getIntent().getIntExtra("serverId", 0);
    }

    public String getIdentityId() {
        // Null when the intent carries no identityId.
        return getIntent().getStringExtra("identityId");
    }

    public String getUserId_2() {
        return getIntent().getStringExtra("userId");
    }
}
