// Stand-in for the Unity engine's player activity: only what the bridge's activities build on.
// In the game, Unity's own activity hosts the engine; here it is a plain Activity that makes
// itself the current activity, as the engine's does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UnityPlayer.currentActivity = this;
    }
}
