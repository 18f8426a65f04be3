/*
 * Hooks for Admin records. Before a save, any supplied password is replaced by its BCrypt hash. On
 * request, the role links of every admin get their Role filled in from one batch query.
 */
package com.elsalor.role.rest;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.crypto.digest.BCrypt;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.framework.core.sql.SQuery;
import com.elsalor.role.entity.Admin;
import com.elsalor.role.entity.AdminRole;
import com.elsalor.role.entity.Role;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
public class AdminRestImpl implements ApiBizRest<Admin> {
    private final ApiServiceImpl apiService;

    @Override
    public Result<Admin> saveBefore(Admin dbBean, Admin bean) {
        // A null bean or a null password passes through unchanged, with no hash applied.
        if (bean != null && bean.getPassword() != null) {
            bean.setPassword(BCrypt.hashpw(bean.getPassword()));
        }
        return Result.ok(bean);
    }

    public void fillBeans(List<Admin> beans, List<String> showFlags) {
        if (showFlags.contains("adminRoleList.role")){
            // Role ids from all admins are gathered into one set. Admins with roles {1,2} and {2}
            // therefore lead to a single IN query for {1,2}.
            Set<Long> roleIds = beans.stream().map(Admin::getAdminRoleList)
                    .flatMap(Collection::stream)
                    .map(AdminRole::getRoleId)
                    .collect(Collectors.toSet());
            List<Role> roleList = apiService.listBy(new SQuery<Role>(){}.in(Role::getId, roleIds));
            for (Admin bean : beans) {
                for (AdminRole adminRole : bean.getAdminRoleList()){
                    // Each link's role is found by a linear search of the fetched list. A role id
                    // with no fetched row leaves that link's role null.
                    adminRole.setRole(CollUtil.findOne(roleList, role -> role.getId().equals(adminRole.getRoleId())));
                }
            }
        }
    }
}
