/*
 * Stand-in for the brand's back end: the messaging service's home screen message, the state's
 * "messages" "home" object, for a wallet (app id) the back end knows; any other wallet, or no
 * message, is a 404.
 */
package standin.backend;

import javax.annotation.Nonnull;

import org.json.JSONObject;

final class MessagingHandlers {

    private MessagingHandlers() {
    }

    static void register(@Nonnull final BackEnd backEnd) {
        backEnd.register(BackEnd.Service.MESSAGING, "GET", "/home", request -> {
            final JSONObject state = backEnd.state();
            final String appId = request.query.get("appId");
            final JSONObject message = state.getJSONObject("messages").optJSONObject("home");
            if (appId == null || !state.getJSONObject("devices").has(appId) || message == null) {
                return Reply.json(404, new JSONObject().put("error", "No message for this wallet"));
            }
            return Reply.json(200, message);
        });
    }
}
