/*
 * Tests CheckUtils, the singleton that keeps named boolean flags and validates role and order
 * info. The flag test initialises ConfigInfo with the application first, because flags are then
 * written to the "pelmetia_sdk" shared preferences as well as kept in memory. The two rule tests
 * start from a valid object and break fields from the last checked to the first. Each step
 * therefore has several failing fields, which shows that the message for the earliest field wins.
 */
package com.pelmetia.sdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.model.SYOrderInfo;
import com.pelmetia.sdk.core.model.SYRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {
    /**
     * Every test uses the shared instance from getInstance, not a fresh object.
     */
    private final CheckUtils checks = CheckUtils.getInstance();

    @Test
    public void flagsAreKeptInMemoryAndInStorageOnceInitialised() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigInfo.getInstance().init(app);
        SharedPreferences stored = app.getSharedPreferences("pelmetia_sdk", Context.MODE_PRIVATE);
        checks.setResult("agreed");
        // Once ConfigInfo is initialised, setResult also stores the flag in the preferences file.
        assertTrue(stored.getBoolean("agreed", false));
        new CheckUtils(); // empties the flags held in memory
        assertTrue(checks.getResult("agreed"));
        stored.edit().clear().commit();
        // The flag still reads true after the constructor call and after storage is cleared, and a
        // name that was never set reads false.
        assertTrue(checks.getResult("agreed"));
        assertFalse(checks.getResult("never set"));
    }

    @Test
    public void roleRulesReportTheFirstFailingField() {
        SYRoleInfo role = new SYRoleInfo();
        role.setRoleId("1");
        // A blank name passes, while "null" in any letter case, a null value or an empty string
        // fails.
        role.setRoleName(" ");
        role.setServerId("2");
        role.setServerName("s2");
        role.setRoleLevel("3");
        // Fight value "0" passes, but an empty fight value fails with its own message.
        role.setFightValue("0");
        assertEquals("", checks.checkRoleInfo(role));
        role.setFightValue("");
        assertEquals("角色战力值不能为空，可填0", checks.checkRoleInfo(role));
        role.setRoleLevel("nUlL");
        assertEquals("角色等级传入不规范", checks.checkRoleInfo(role));
        role.setServerName(null);
        assertEquals("服务器名称传入不规范", checks.checkRoleInfo(role));
        role.setServerId("NULL");
        assertEquals("服务器id传入不规范", checks.checkRoleInfo(role));
        role.setRoleName("null");
        assertEquals("角色名传入不规范", checks.checkRoleInfo(role));
        role.setRoleId("");
        assertEquals("角色id传入不规范", checks.checkRoleInfo(role));
    }

    @Test
    public void orderRulesReportTheFirstFailingField() {
        SYOrderInfo order = new SYOrderInfo();
        order.setRoleId("1");
        order.setRoleName("hero");
        order.setRoleLevel("3");
        order.setServerId("2");
        order.setServerName("s2");
        // A money value of a single space passes the check.
        order.setMoney(" ");
        order.setProductId("p1");
        order.setProductName("gems");
        order.setProductDesc("60 gems");
        assertEquals("", checks.checkPay(order));
        order.setProductDesc("NULL");
        assertEquals("订单详情传入不规范", checks.checkPay(order));
        order.setProductName(null);
        assertEquals("订单名称传入不规范", checks.checkPay(order));
        order.setProductId("");
        assertEquals("订单id传入不规范", checks.checkPay(order));
        order.setMoney("Null");
        assertEquals("订单金额传入不规范", checks.checkPay(order));
        order.setServerName("");
        assertEquals("订单服务器名称传入不规范", checks.checkPay(order));
        order.setServerId(null);
        assertEquals("订单服务器id传入不规范", checks.checkPay(order));
        order.setRoleLevel("null");
        assertEquals("订单角色等级传入不规范", checks.checkPay(order));
        order.setRoleName("");
        assertEquals("订单角色名称传入不规范", checks.checkPay(order));
        order.setRoleId("NuLl");
        assertEquals("订单角色id传入不规范", checks.checkPay(order));
    }
}
