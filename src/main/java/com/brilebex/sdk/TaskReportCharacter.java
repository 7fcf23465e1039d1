/*
 * Reports the SDK's current character to character/report with no completion handler. The fields
 * are read in fillRequest rather than in the constructor, so the request carries the character
 * that is current when it is built. A non-zero rc is only logged.
 */
package com.brilebex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the current character.
 */
class TaskReportCharacter extends TaskBase {

    TaskReportCharacter() {
        super("character/report", null);
    }

    @Override
    void fillRequest(JSONObject request, String... params) throws JSONException {
        CharacterInfo character = SDK.getInstance().getCurrentCharacter();
        request.put("serverID", character.getServerID()).put("gameUID", character.getGameUID())
                .put("gameNickname", character.getGameNickname()).put("gameLevel", character.getGameLevel())
                .put("extraData", character.getExtraData());
    }

    @Override
    void onResult(int rc, String message, JSONObject data) {
        if (rc != 0) {
            SDK.error("上报角色失败:" + rc + ", " + message);
        }
    }
}
