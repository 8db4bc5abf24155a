/*
 * Tests the reward-video and purchase-report calls that Unity makes through NtModule. Results
 * reach Unity as GameInit OnVideoReward and OnVideoClose messages, read by sent, which returns the
 * first match. The purchase test swaps U8Video's private iVideo field for a proxy that records
 * onPurchaseReport arguments and forwards every call to the original plugin.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsavio.jltx.UnityPlayerActivity;
import com.u8.sdk.IVideo;
import com.u8.sdk.plugin.U8Video;
import com.u8.sdk.plugin.VideoImpl;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import support.TestSupport;

/** The reward video and the purchase report to the video plugin, through NtModule as Unity calls it. */
public class RewardVideoTest extends TestSupport {

    @Before
    public void setUp() {
        freshServer();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NtModule.AppStartup("{}");
        waitFor("the startup", () -> sent("onAppStartup") != null);
    }

    @Test
    public void rewardVideoRewardsTheGameThenCloses() throws Exception {
        // This request names a slot and includes orientation, so the ad loads, rewards and closes.
        NtModule.ShowRewardVideoAd("{\"code_id\":\"945000001\",\"user_id\":\"u1\",\"extra\":\"order-7\",\"orientation\":1}");
        waitFor("the close", () -> sent("OnVideoClose") != null);

        // The reward is the message just before the close, so it arrives first.
        assertEquals("OnVideoReward", UnityPlayer.messages.get(UnityPlayer.messages.size() - 2)[1]);
        JSONObject reward = new JSONObject(sent("OnVideoReward"));
        assertTrue(reward.getBoolean("rewardVerify"));
        assertEquals(1, reward.getInt("rewardAmount"));
        assertEquals("奖励", reward.getString("rewardName"));
        assertEquals(0, reward.getInt("errorCode"));
        assertEquals("close", sent("OnVideoClose"));
        // The ad that both the load and the cached callbacks hand over plays once.
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m[1].startsWith("OnVideo")).count());
    }

    @Test
    public void slotsTheAdCannotServeGiveNoReward() {
        // Leaving out orientation makes the close carry "Error: adSlot is null". The messages are
        // cleared afterwards because sent returns the first match, and the next close must be read
        // fresh.
        NtModule.ShowRewardVideoAd("{\"code_id\":\"945000001\",\"user_id\":\"u1\",\"extra\":\"x\"}");
        waitFor("the close", () -> sent("OnVideoClose") != null);
        assertEquals("Error: adSlot is null", sent("OnVideoClose"));
        UnityPlayer.messages.clear();

        // An empty code_id closes with error 40004 and no reward at all.
        NtModule.ShowRewardVideoAd("{\"code_id\":\"\",\"user_id\":\"u1\",\"extra\":\"x\",\"orientation\":1}");
        waitFor("the close", () -> sent("OnVideoClose") != null);
        assertEquals("Error: 40004 /msg : 代码位为空", sent("OnVideoClose"));
        assertNull(sent("OnVideoReward"));
    }

    @Test
    public void payInfoGdtReachesTheVideoPlugin() throws Exception {
        Field plugin = U8Video.class.getDeclaredField("iVideo");
        // The field is private, so reflection both reads the installed VideoImpl and replaces it.
        plugin.setAccessible(true);
        IVideo video = (IVideo) plugin.get(U8Video.getInstance());
        assertTrue(video instanceof VideoImpl);
        List<Object> reports = new ArrayList<>();
        plugin.set(U8Video.getInstance(), Proxy.newProxyInstance(IVideo.class.getClassLoader(), new Class<?>[]{IVideo.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPurchaseReport")) {
                        reports.add(args[0]);
                    }
                    // Every call, the report included, still reaches the real plugin, so only
                    // observation is added.
                    return method.invoke(video, args);
                }));

        NtModule.callSpecailFunc("payInfoGDT");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        // Sorting the keys makes the check independent of the map's iteration order.
        assertEquals("[id, name, type, value]", new TreeSet<>(((Map<?, ?>) reports.get(0)).keySet()).toString());
    }

    private static String sent(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals("GameInit") && message[1].equals(method)) {
                return message[2];
            }
        }
        return null;
    }
}
