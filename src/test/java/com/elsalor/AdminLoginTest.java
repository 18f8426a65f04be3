/*
 * Seeds one role, two admins and four menus through the generic save endpoint, then drives
 * /api/admin as a client would: the password is RSA-encrypted with the server's public key before
 * login, the returned token goes in the Token header of later calls, and assertions read code, msg
 * and data from each JSON answer. The ids 1 and 2 in the SQL checks rely on AppTest truncating
 * tables, which restarts MySQL's numbering, and on admin a being saved before root.
 */
package com.elsalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.RSA;
import cn.hutool.crypto.digest.BCrypt;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * /api/admin: RSA key, login with menus and permissions, session info, password and profile
 * changes, logout.
 */
class AdminLoginTest extends AppTest {
    /**
     * Built fresh for each test from the key the server returns.
     */
    private RSA rsa;

    @BeforeEach
    void setUp() throws Exception {
        // The private key is null, so this object can only encrypt with the public key.
        rsa = new RSA(null, send(MockMvcRequestBuilders.get("/api/admin/rsaKey/")).getStr("data"));
        long role = save("role.role", "{\"name\":\"editor\"}");
        // Only this admin is linked to the role, through the nested adminRoleList.
        save("role.admin", "{\"name\":\"a\",\"phone\":\"13900000001\",\"password\":\"123456\",\"adminRoleList\":[{\"roleId\":" + role + "}]}");
        // root gets no role row here.
        save("role.admin", "{\"name\":\"root\",\"phone\":\"13800000001\",\"password\":\"123456\"}");
        long parent = save("role.menu", "{\"parentId\":0,\"name\":\"系统\",\"router\":\"sys\"}");
        long user = save("role.menu", "{\"parentId\":" + parent + ",\"name\":\"用户\",\"router\":\"user\"}");
        long menu = save("role.menu", "{\"parentId\":" + parent + ",\"name\":\"菜单\",\"router\":\"menu\"}");
        save("role.menu", "{\"parentId\":0,\"name\":\"其他\",\"router\":\"other\"}");
        // The role is granted sys and both of its children but not other; only user carries perms,
        // so the other two grants have null perms.
        for (long id : new long[]{parent, user, menu}) {
            save("role.roleMenu", JSONUtil.createObj().set("roleId", role).set("menuId", id).set("perms", id == user ? "add,edit" : null));
        }
    }

    private JSONObject login(String phone, String password) throws Exception {
        // The password travels as Base64 RSA ciphertext while the phone is sent as is.
        return post("/api/admin/login/", JSONUtil.createObj().set("phone", phone)
                .set("password", rsa.encryptBase64(password, KeyType.PublicKey)));
    }

    private JSONObject info(String token) throws Exception {
        // Sends the token in the Token header and returns the whole answer, so callers can check
        // code as well as data.
        return send(MockMvcRequestBuilders.get("/api/admin/info/").header("Token", token));
    }

    @Test
    void loginGivesMenuTreeAndSession() throws Exception {
        JSONObject back = ok(login("13900000001", "123456"));
        // The login answer must not carry the password.
        assertTrue(JSONUtil.isNull(back.get("password")));
        JSONArray menus = back.getJSONArray("menus");
        // other is not granted, so there is one top-level menu whose childList holds user and
        // menu.
        assertEquals(1, menus.size());
        assertEquals(2, menus.getJSONObject(0).getJSONArray("childList").size());

        JSONObject session = ok(info(back.getStr("token")));
        // Each perm is the parent router, a slash, the child router, a colon, then the grant's
        // perms or * when they are null; sys itself gets no entry.
        assertEquals(List.of("sys/user:add,edit", "sys/menu:*"), session.getJSONArray("perms").toList(String.class));
        assertEquals("13900000001", session.getStr("phone"));
        // root has no role row, yet its login lists both top-level menus.
        assertEquals(2, ok(login("13800000001", "123456")).getJSONArray("menus").size());
    }

    @Test
    void loginRefusals() throws Exception {
        // A wrong password gets the same message as an unknown phone.
        assertEquals("找不到账号", login("13900000001", "654321").getStr("msg"));
        // abc is not RSA ciphertext, so the server cannot decrypt it.
        assertEquals("密码解密错误!", post("/api/admin/login/", "{\"phone\":\"13900000001\",\"password\":\"abc\"}").getStr("msg"));
        assertEquals("手机号必须填写", login("", "123456").getStr("msg"));
        // An unknown token and, on the next line, a missing header both give 401 in the body's
        // code.
        assertEquals(401, info("none").getInt("code"));
        assertEquals(401, send(MockMvcRequestBuilders.get("/api/admin/info/")).getInt("code"));
    }

    @Test
    void passwordChange() throws Exception {
        String token = ok(login("13900000001", "123456")).getStr("token");
        String body = "{\"oldPswd\":\"123456\",\"newPswd\":\"abcdef\"}";
        // Without a token the change is refused with code 1.
        assertEquals(1, post("/api/admin/updatePswd/", body).getInt("code"));
        List<String> stored = jdbc.queryForList("SELECT password FROM admin ORDER BY id", String.class);
        // Both admins were saved with 123456, yet the stored values differ, as BCrypt's salting
        // gives; the next line confirms the first is a BCrypt hash of 123456.
        assertNotEquals(stored.get(0), stored.get(1));
        assertTrue(BCrypt.checkpw("123456", stored.get(0)));
        // A valid token with a wrong old password gets a message that does not tell the two causes
        // apart.
        assertEquals("您掉线或者旧密码错误!!", post("/api/admin/updatePswd/", "{\"oldPswd\":\"x\",\"newPswd\":\"abcdef\"}", token).getStr("msg"));
        assertEquals("成功", post("/api/admin/updatePswd/", body, token).getStr("data"));
        // After the change the old password no longer logs in.
        assertEquals("找不到账号", login("13900000001", "123456").getStr("msg"));
        assertEquals(0, login("13900000001", "abcdef").getInt("code"));
        // Replaces root's stored hash with an MD5 hex digest of 123456; the next line shows login
        // still accepts it.
        jdbc.update("UPDATE admin SET password = ? WHERE id = 2", SecureUtil.md5("123456"));
        assertEquals(0, login("13800000001", "123456").getInt("code"));
    }

    @Test
    void profileChangeAndLogout() throws Exception {
        String token = ok(login("13900000001", "123456")).getStr("token");
        // A POST with neither name nor avatar is refused.
        assertEquals("参数不能都为空!", send(MockMvcRequestBuilders.post("/api/admin/updateProp/").header("Token", token)).getStr("msg"));
        // The fields arrive as query parameters, not as a JSON body.
        send(MockMvcRequestBuilders.post("/api/admin/updateProp/?name=bob&avatar=a.png").header("Token", token));
        // Admin a is row 1, so both fields are read back from it.
        assertEquals("bob,a.png", jdbc.queryForObject("SELECT CONCAT(name, ',', avatar) FROM admin WHERE id = 1", String.class));

        assertEquals(true, send(MockMvcRequestBuilders.post("/api/admin/logout/").header("Token", token)).getBool("data"));
        // After logout the same token is rejected with 401.
        assertEquals(401, info(token).getInt("code"));
    }
}
