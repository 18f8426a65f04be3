/*
 * MyBatis-Plus mapper exposing the inherited CRUD methods for RoleMenu on the master_gen data
 * source, with no cache namespace declared.
 */
package com.elsalor.role.mapper;

import com.baomidou.dynamic.datasource.annotation.DS;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.elsalor.role.entity.RoleMenu;

import org.springframework.stereotype.Component;

@Component
@DS("master_gen")
public interface RoleMenuMapper extends BaseMapper<RoleMenu> {

}
