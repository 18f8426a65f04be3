/*
 * Admin endpoints for the RSA public key, login, session info, logout, password change and name or
 * avatar updates. Login decrypts the RSA-encrypted password, checks it against a stored BCrypt or
 * legacy MD5 hash and loads the admin's menus, either all of them or through role-to-menu
 * mappings. It nests those menus into a two-level tree, derives permission strings from the tree
 * and registers both with LoginUtil under a per-admin key. The other endpoints find the caller
 * through the request token.
 */
package com.elsalor.role.api;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.digest.BCrypt;

import com.elsalor.framework.biz.util.LoginUtil;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.base.ResultCode;
import com.elsalor.framework.core.util.RSAUtil;
import com.elsalor.role.entity.Admin;
import com.elsalor.role.entity.AdminRole;
import com.elsalor.role.entity.Menu;
import com.elsalor.role.entity.RoleMenu;
import com.elsalor.tpl.rest.ApiTplRestImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 管理员
 * </p>
 *
 */
@RestController
@RequestMapping("/api/admin")
@Api(tags = "管理员")
public class AdminController {

    @Autowired
    private ApiTplRestImpl apiRestImpl;

    /**
     * Used by login to decrypt the password, so it must pair with the public key that rsaKey
     * serves; it defaults to empty when the property is unset.
     */
    @Value("${rsa.privateKey:}")
    private String passPrivateKey;

    @Value("${rsa.publicKey:}")
    private String passPublicKey;

    @GetMapping("/rsaKey/")
    @ApiOperation(value = "加密公钥")
    public Result<String> rsaKey() {
        return Result.ok(passPublicKey);
    }

    @PostMapping("/login/")
    @ApiOperation(value = "登录")
    public Result<Map<String, Object>> login(@Valid @RequestBody LoginReq req) {
        // Clients encrypt the password with the public key from rsaKey; a null result from decrypt
        // is treated as a decryption failure and stops login before any lookup.
        String password = RSAUtil.decrypt(passPrivateKey, req.getPassword());
        if (password == null) {
            return Result.error("密码解密错误!");
        }
        List<Menu> menuList = new ArrayList<>();
        List<String> roleList = new ArrayList<>();
        // Finds the admin by phone, selecting only the listed columns; the stored hash is needed
        // for the check and is cleared right after.
        Admin admin = apiRestImpl.findLast(new Admin().query()
                .show(Admin::getId)
                .show(Admin::getName)
                .show(Admin::getPhone)
                .show(Admin::getAvatar)
                .show(Admin::getPassword)
                .eq(Admin::getPhone, req.getPhone())
        );
        if (null == admin || !checkPassword(password, admin.getPassword())) {
            return Result.error("找不到账号");
        }
        // Clearing the hash keeps it out of the map built from the admin below, which is both
        // handed to LoginUtil and returned.
        admin.setPassword(null);
        List<RoleMenu> roleMenus = null;
        // These two fixed phone numbers get every menu and no role mappings, so roleMenus stays
        // null and every permission they receive ends in "*".
        if (req.getPhone().equals("13800000001") || req.getPhone().equals("13800000002")) {
            menuList = apiRestImpl.listBy(new Menu().query()
                    .show(Menu::getId)
                    .show(Menu::getParentId)
                    .show(Menu::getName)
                    .show(Menu::getIcon)
                    .show(Menu::getUrl)
                    .show(Menu::getRouter)
                    .show(Menu::getCompt)
                    .show(Menu::getHide)
            );
        } else {
            List<AdminRole> adminRoles = apiRestImpl.listBy(new AdminRole().query()
                    .show(AdminRole::getId)
                    .show(AdminRole::getRoleId)
                    .eq(AdminRole::getAdminId, admin.getId())
            );
            if (adminRoles != null) {
                for (AdminRole adminRole : adminRoles) {
                    // Role ids go into roleList as strings, e.g. role 3 becomes "3".
                    roleList.add(adminRole.getRoleId() + "");
                }
                List<Serializable> roleIds = adminRoles.stream().map(AdminRole::getRoleId).collect(Collectors.toList());

                //查询出角色对应的菜单
                roleMenus = apiRestImpl.listBy(new RoleMenu().query()
                        .show(RoleMenu::getId)
                        .show(RoleMenu::getRoleId)
                        .show(RoleMenu::getMenuId)
                        .show(RoleMenu::getPerms)
                        .in(RoleMenu::getRoleId, roleIds)
                );
                // Menus load only when mappings were found; otherwise menuList stays the empty
                // list created above.
                if (roleMenus != null) {
                    List<Serializable> menuIds = roleMenus.stream().map(RoleMenu::getMenuId).collect(Collectors.toList());
                    // The menu query is built from the ids collected from the mappings; a menu
                    // linked through several roles appears once per mapping in menuIds.
                    menuList = apiRestImpl.listBy(new Menu().query(menuIds)
                            .show(Menu::getId)
                            .show(Menu::getParentId)
                            .show(Menu::getName)
                            .show(Menu::getIcon)
                            .show(Menu::getUrl)
                            .show(Menu::getRouter)
                            .show(Menu::getCompt)
                            .show(Menu::getHide)
                    );
                }
            }
        }
        // The tree must be built before getPermList, which reads the childList each root receives
        // here; menus deeper than two levels are dropped.
        menuList = getMenuTreeList(menuList);

        // Combines a fixed prefix with the admin id, e.g. id 42 gives TPL_ADMIN_42.
        String userKey = "TPL_ADMIN_" + admin.getId();
        Map<String, Object> back = BeanUtil.beanToMap(admin);
        LoginUtil.loginIn(userKey, admin.getPhone(), roleList, getPermList(menuList, roleMenus), menuList, back);
        back.put("menus", menuList);
        return Result.ok(back);
    }

    /**
     * 校验密码: 加盐的 BCrypt 散列; 之前存下的 md5 散列照旧可登录
     */
    private static boolean checkPassword(String password, String hashed) {
        if (StrUtil.isEmpty(hashed)) {
            return false;
        }
        // An empty stored hash never matches. Hashes starting with $2 are BCrypt and go through
        // checkpw; any other hash is compared with the MD5 hex of the password, so older accounts
        // still log in until updatePsd stores a BCrypt hash.
        return hashed.startsWith("$2") ? BCrypt.checkpw(password, hashed) : hashed.equals(SecureUtil.md5(password));
    }

    /**
     * Emits one string per child menu in the form parentRouter/childRouter:perms, e.g. root sys,
     * child user, perms add gives sys/user:add. Perms fall back to "*" when there are no mappings,
     * no mapping for that child, or empty perms; roots whose child list is null contribute
     * nothing.
     */
    private List<String> getPermList(List<Menu> menuTreeList, List<RoleMenu> roleMenus) {
        List<String> permList = new ArrayList<>();
        if (menuTreeList == null || menuTreeList.size() <= 0) {
            return permList;
        }
        CollUtil.filterNew(menuTreeList, item -> item.getChildList() != null).forEach(menu -> {
            for (Menu child : menu.getChildList()) {
                String perms = "*";
                if (roleMenus != null) {
                    // When a menu is mapped through several roles, only the first matching
                    // mapping's perms are used.
                    RoleMenu roleMenu = CollUtil.findOne(roleMenus, item -> item.getMenuId().equals(child.getId()));
                    if (roleMenu != null && !StrUtil.isEmpty(roleMenu.getPerms())) {
                        perms = roleMenu.getPerms();
                    }
                }
                permList.add(menu.getRouter() + "/" + child.getRouter() + ":" + perms);
            }
        });
        return permList;
    }

    /**
     * Roots are menus with parentId 0, and each root's childList holds every menu whose parentId
     * equals the root's id. For menus 1 (parent 0), 5 (parent 1) and 9 (parent 5) the result is [1
     * with children [5]], so 9 is left out. Menus with a null parentId are never placed.
     */
    private List<Menu> getMenuTreeList(List<Menu> menuList) {
        List<Menu> treeList = new ArrayList<>();
        if (menuList == null || menuList.size() <= 0) {
            return treeList;
        }
        CollUtil.filterNew(menuList, item -> item.getParentId() != null && item.getParentId() == 0l).forEach(menu -> {
            menu.setChildList(menuList.stream().filter(child -> child.getParentId() != null && child.getParentId().equals(menu.getId())).collect(Collectors.toList()));
            treeList.add(menu);
        });
        return treeList;
    }

    @GetMapping("/info/")
    @ApiOperation(value = "获取管理员信息")
    public Result<Map<String, Object>> info() {
        // Looks up the session info that login stored, by the request token; null means there is
        // no active login.
        Map<String, Object> map = LoginUtil.getInfo(apiRestImpl.getToken());
        return null == map ? Result.error(ResultCode.NEED_LOGIN) : Result.ok(map);
    }

    @PostMapping("/logout/")
    @ApiOperation(value = "登出")
    public Result<Boolean> logout() {
        return Result.ok(LoginUtil.loginOut(apiRestImpl.getToken()));
    }

    @PostMapping("/updatePswd/")
    @ApiOperation(value = "修改密码")
    public Result<String> updatePsd(@Valid @RequestBody UpdatePasswordReq req) {
        // The caller's id comes from the token; the lookup fetches only the id and the hash.
        Long userId = apiRestImpl.getUserIdByToken();
        Admin admin = apiRestImpl.findLast(new Admin().query().onlyShowId().show(Admin::getPassword)
                .eq(Admin::getId, userId)
        );
        // The old password is checked as sent, without the RSA decryption that login applies.
        if (admin == null || !checkPassword(req.getOldPswd(), admin.getPassword())) {
            return Result.error("您掉线或者旧密码错误!!");
        }
        // The new password is always stored as a BCrypt hash, so legacy MD5 accounts move to
        // BCrypt here; the saved entity carries only the id and the hash.
        apiRestImpl.saveOne(Admin.builder().id(userId).password(BCrypt.hashpw(req.getNewPswd())).build());
        return Result.ok("成功");
    }


    @PostMapping("/updateProp/")
    @ApiOperation(value = "修改属性")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name", value = "名字", paramType = "query", dataTypeClass = String.class),
            @ApiImplicitParam(name = "avatar", value = "头像", paramType = "query", dataTypeClass = String.class)})
    public Result<String> updateProp(
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "avatar", required = false) String avatar) {
        // At least one of name or avatar must be non-empty.
        if (StrUtil.isEmpty(name) && StrUtil.isEmpty(avatar)) {
            return Result.error("参数不能都为空!");
        }
        Long userId = apiRestImpl.getUserIdByToken();
        // The entity holds only the caller's id plus the fields supplied non-empty, so omitted
        // fields are not set on it.
        Admin admin = Admin.builder().id(userId).build();
        if (!StrUtil.isEmpty(avatar)) {
            admin.setAvatar(avatar);
        }
        if (!StrUtil.isEmpty(name)) {
            admin.setName(name);
        }
        apiRestImpl.saveOne(admin);
        return Result.ok("成功");
    }

    @Data
    static class LoginReq {
        @NotBlank(message = "手机号必须填写")
        private String phone;
        @NotBlank(message = "密码必须填写")
        private String password;
    }

    /**
     * Both passwords are sent as plain text and must be non-blank.
     */
    @Data
    static class UpdatePasswordReq {
        @NotBlank(message = "手机号必须填写")
        private String oldPswd;
        @NotBlank(message = "密码必须填写")
        private String newPswd;
    }
}
