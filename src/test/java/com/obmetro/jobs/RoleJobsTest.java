/*
 * Checks that each of the three role calls of OkCommonSdk sends one report to the shared role
 * endpoint with its type (create, login or levelUpdate), the registered user's id and the role's
 * fields. Each test inits the SDK, registers, sends one report and reads it back through
 * report(n), which polls because the report arrives asynchronously.
 */
package com.obmetro.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obmetro.common.OkCommonSdk;
import com.obmetro.sdk.entity.OkRoleEntity;
import com.obmetro.stub.server.StubRequest;
import com.obmetro.testing.SdkTestCase;

import org.junit.Test;

import java.util.List;

public class RoleJobsTest extends SdkTestCase {

    /**
     * Key under which the stub records role reports; all three report types go to this one address
     * and differ only in their type parameter.
     */
    private static final String ROLE_KEY = "api.sdkservice.example/role/?ct=role";

    /**
     * Fixed role for the reports; a test changes single fields, such as the level, before sending.
     */
    private OkRoleEntity role() {
        OkRoleEntity role = new OkRoleEntity();
        role.setRoleId("r100");
        role.setRoleName("勇者");
        role.setRoleLevel("1");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setVipLevel("0");
        return role;
    }

    /** The report the server received n-th (1-based), once it has arrived. */
    private StubRequest report(int n) {
        // Returns null until at least n reports are recorded, which keeps await polling; with n =
        // 1 it returns the first report as soon as it arrives.
        return await(() -> {
            List<StubRequest> reports = server.requests(ROLE_KEY);
            return reports.size() >= n ? reports.get(n - 1) : null;
        });
    }

    @Test
    public void roleCreationIsReportedAsAClone() {
        initSdk();
        String uid = register().getUid();
        OkRoleEntity role = role();
        OkCommonSdk.getInstance().sendRoleCreateData(activity, role);
        StubRequest create = report(1);
        assertEquals("create", create.param("type"));
        assertEquals(uid, create.param("userid"));
        assertEquals("r100", create.param("roleid"));
        assertEquals("勇者", create.param("role_name"));
        assertEquals("一区", create.param("serverName"));
        // The game's own object is left as it was.
        assertNull(role.getType());
        assertNull(role.getUserId());
    }

    @Test
    public void roleLoginIsReported() {
        initSdk();
        String uid = register().getUid();
        OkCommonSdk.getInstance().sendRoleLoginData(activity, role());
        StubRequest login = report(1);
        assertEquals("login", login.param("type"));
        assertEquals(uid, login.param("userid"));
        assertEquals("r100", login.param("roleid"));
    }

    @Test
    public void roleLevelUpIsReported() {
        initSdk();
        String uid = register().getUid();
        OkRoleEntity role = role();
        // Level 3 instead of the default 1 shows that the report carries the entity's current
        // level.
        role.setRoleLevel("3");
        OkCommonSdk.getInstance().sendRoleLevelUpdateData(activity, role);
        StubRequest levelUp = report(1);
        assertEquals("levelUpdate", levelUp.param("type"));
        assertEquals("3", levelUp.param("role_level"));
        assertEquals(uid, levelUp.param("userid"));
    }
}
