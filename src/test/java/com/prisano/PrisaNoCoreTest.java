/*
 * Checks PrisaNo's Application hook and its role and game-version reporting against a
 * StandInServer. setUp takes a new server, resets the singletons and runs ApplicationOnCreat, so
 * every test starts from an SDK that has already stored the manifest metadata in YingSP and
 * registered its plugins. The role tests call submitExtraData and use the local answered helper as
 * a waitFor condition until the server's reply is recorded.
 */
package com.prisano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.waitFor;

import android.app.Application;
import android.os.Bundle;

import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.utils.YingSP;
import com.lormevan.core.Core;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import support.TestSupport;

public class PrisaNoCoreTest extends TestSupport {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.freshServer();
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        PrisaNo.getInstance().ApplicationOnCreat(app);
    }

    @Test
    public void applicationStartSavesMetaDataAndInitialisesThePlugins() {
        // The base URL, app id and auth app id are saved from the manifest metadata.
        assertEquals("http://127.0.0.1:18900/", YingSP.getBaseUrl());
        assertEquals("1001", YingSP.getAppId());
        assertEquals("300011112222", YingSP.getAuthAppId());
        // The plugin registered as "core" is a Core holding this same Application as its context.
        Plugin core = (Plugin) PluginManager.getDefault(app).findPlugin("core");
        assertTrue(core instanceof Core);
        assertSame(app, core.getApplicationContext());
    }

    @Test
    public void aManifestWithoutTheAuthAppIdStillStarts() {
        // The package's metadata bundle is changed in place, so the original auth id is put back
        // in finally for later tests.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String appId = metaData.getString("Ying_Auth_AppID");
        try {
            // Both a null and an empty auth id must still let the start finish and save the app
            // id.
            for (String missing : new String[]{null, ""}) {
                metaData.putString("Ying_Auth_AppID", missing);
                TestSupport.resetSingletons();
                PrisaNo.getInstance().ApplicationOnCreat(app);
                assertEquals("1001", YingSP.getAppId());
            }
        } finally {
            metaData.putString("Ying_Auth_AppID", appId);
        }
    }

    @Test
    public void roleReportReachesTheServerSignedAndIsSaved() throws Exception {
        // The arguments are positional. Positions 1, 2, 4, 5, 6 and 9 (2, "r1", the role name,
        // "s1", the server name, "60") are checked below as opType, roleID, roleName, serverID,
        // serverName and the saved amount.
        PrisaNo.getInstance().submitExtraData(2, "r1", "7", "阿玉", "s1", "一区", "3", "1700000000", "60");

        waitFor("the role report", () -> answered("api/analytics/userLog/report/1001"));
        StandInServer.Request report = server.last("api/analytics/userLog/report/1001");
        assertEquals("2", report.params.get("opType"));
        assertEquals("r1", report.params.get("roleID"));
        assertEquals("阿玉", report.params.get("roleName"));
        assertEquals("一区", report.params.get("serverName"));
        assertEquals(0, new JSONObject(report.answer).getInt("ret"));
        // Accepted with ret 0, and the role, server and amount are kept in YingSP.
        assertEquals("r1", YingSP.getRoleID());
        assertEquals("s1", YingSP.getServerID());
        assertEquals("60", YingSP.getAmount());

        server.clearRequests();
        // A different app secret makes the same report fail the server's signature check, which
        // shows up as a non-zero ret.
        YingSP.saveAppSecret("another-secret");
        PrisaNo.getInstance().submitExtraData(2, "r1", "7", "阿玉", "s1", "一区", "3", "1700000000", "60");
        waitFor("the refused report", () -> answered("api/analytics/userLog/report/1001"));
        assertNotEquals(0, new JSONObject(server.last("api/analytics/userLog/report/").answer).getInt("ret"));
    }

    @Test
    public void gameVersionTravelsWithTheNextRequest() {
        // setGameVersion sends nothing by itself. The version travels as the Y-GAME-VER header on
        // the next request, here the role report.
        PrisaNo.getInstance().setGameVersion("2.4.1");
        PrisaNo.getInstance().submitExtraData(3, "r1", "8", "阿玉", "s1", "一区", "3", "1700000000", "60");

        waitFor("the role report", () -> answered("api/analytics/userLog/report/"));
        StandInServer.Request report = server.last("api/analytics/userLog/report/");
        assertNotNull(report);
        assertEquals("2.4.1", report.header("Y-GAME-VER"));
    }

    /**
     * True once the newest request at path exists and has an answer. Used as a waitFor condition.
     */
    private boolean answered(String path) {
        StandInServer.Request request = server.last(path);
        return request != null && request.answer != null;
    }
}
