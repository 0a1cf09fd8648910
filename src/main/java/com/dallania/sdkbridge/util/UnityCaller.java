package com.dallania.sdkbridge.util;

import com.unity3d.player.UnityPlayer;

/**
 * Sends a callback to the one game object on the Unity side that receives the bridge's messages.
 */
public class UnityCaller {
    public static final String GAME_OBJECT = "SdkBridge";

    public static void sendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }
}
