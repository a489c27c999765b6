/*
 * Checks that Facebook login, profile, share and invite calls answer the game's named callbacks
 * through scripts. A success answers with 1 and encoded JSON data, which the data helper decodes.
 * A signed-out request or a malformed share or invite answers with 0 alone. The scripts are read
 * in call order, so each index matches one request.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * Matches a callback call whose arguments are 1 and one quoted string, capturing the callback
     * name and the encoded data. The encoded data holds no quote.
     */
    private static final Pattern ANSWER = Pattern.compile("jsb\\[\"__REGFUN__\"\\]\\[\"(\\w+)\"\\]\\.apply\\(null,\\[1,\"([^\"]*)\"\\]\\);");

    /** The data that the callback got with 1, decoded. */
    private static String data(String script, String callback) {
        // Asserts that the script is a success answer to the expected callback, then decodes its
        // data.
        Matcher matcher = ANSWER.matcher(script);
        assertTrue(script, matcher.matches());
        assertEquals(callback, matcher.group(1));
        return AppActivity.eventDataDecode(matcher.group(2));
    }

    @Test
    public void loginProfilesShareAndInvite() throws Exception {
        Engine.start();
        // Logging out first makes login begin from a signed-out state.
        AppActivity.logout();

        AppActivity.login("onLogin");
        assertTrue(AppActivity.isLoggedIn());
        AppActivity.getMeProfiles("onMe");
        AppActivity.getFriendProfiles("onFriends");
        AppActivity.share("{\"contentUrl\":\"https://example.com/table/7\",\"quote\":\"Join my table\"}", "onShare");
        AppActivity.invite("{\"message\":\"Play with me\",\"title\":\"Poker\",\"recipients\":[\"1001\",\"1002\"]}", "onInvite");

        List<String> scripts = Engine.scripts();
        JSONObject login = new JSONObject(data(scripts.get(0), "onLogin"));
        assertFalse(login.getString("token").isEmpty());
        // The profile id of "me" must equal the userId that login returned.
        assertEquals(login.getString("userId"), new JSONObject(data(scripts.get(1), "onMe")).getString("id"));
        assertEquals(0, new JSONArray(data(scripts.get(2), "onFriends")).length());
        assertFalse(new JSONObject(data(scripts.get(3), "onShare")).getString("postId").isEmpty());
        JSONObject invite = new JSONObject(data(scripts.get(4), "onInvite"));
        assertFalse(invite.getString("requestId").isEmpty());
        // The invite answer echoes the recipients in their original order.
        assertEquals("[\"1001\",\"1002\"]", invite.getJSONArray("recipients").toString());
    }

    @Test
    public void signedOutRequestsAndMalformedActionsAnswerZero() {
        Engine.start();
        // Login and then logout mean that script 0 is the login answer, which is skipped, so the
        // checks start at index 1.
        AppActivity.login("onLogin");
        AppActivity.logout();

        assertFalse(AppActivity.isLoggedIn());
        AppActivity.getMeProfiles("onMe");
        AppActivity.getFriendProfiles("onFriends");
        // Text that is not JSON and an invite without a message both count as malformed and get a
        // 0 answer.
        AppActivity.share("not json", "onShare");
        AppActivity.invite("{\"title\":\"no message\"}", "onInvite");

        List<String> scripts = Engine.scripts();
        assertEquals(Engine.call("onMe", "0"), scripts.get(1));
        assertEquals(Engine.call("onFriends", "0"), scripts.get(2));
        assertEquals(Engine.call("onShare", "0"), scripts.get(3));
        assertEquals(Engine.call("onInvite", "0"), scripts.get(4));
    }
}
