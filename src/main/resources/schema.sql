CREATE TABLE IF NOT EXISTS `fxu_project` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `name` varchar(64) DEFAULT NULL COMMENT '项目名',
  `type` int DEFAULT 1 COMMENT '项目类型(1:spring-boot,2:spring-cloud,3:spring-dubbo)',
  `author` varchar(64) DEFAULT NULL COMMENT '作者',
  `company` varchar(128) DEFAULT NULL COMMENT '公司',
  `dst_path` varchar(255) DEFAULT NULL COMMENT '生成代码目录',
  `dst_project` varchar(64) DEFAULT NULL COMMENT '生成项目名',
  `vue_path` varchar(255) DEFAULT NULL COMMENT '生成前端目录',
  `tpl_path` varchar(255) DEFAULT NULL COMMENT '模板目录',
  `tpl_class` varchar(64) DEFAULT NULL COMMENT '模板类',
  `tpl_project` varchar(64) DEFAULT NULL COMMENT '模板项目',
  `tpl_module` varchar(64) DEFAULT NULL COMMENT '模板模块',
  `tpl_facade` varchar(64) DEFAULT NULL COMMENT '模板facade工程',
  `tpl_rest` varchar(64) DEFAULT NULL COMMENT '模板rest工程',
  `tpl_service` varchar(64) DEFAULT NULL COMMENT '模板service工程',
  `status` int NOT NULL DEFAULT 1 COMMENT '状态(1:正常,0:删除)',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='项目';

CREATE TABLE IF NOT EXISTS `fxu_module` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `project_id` bigint DEFAULT NULL COMMENT '所属项目ID',
  `name` varchar(64) DEFAULT NULL COMMENT '模块名',
  `folder` varchar(128) DEFAULT NULL COMMENT '模块目录',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='模块';

CREATE TABLE IF NOT EXISTS `fxu_table` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `project_id` bigint DEFAULT NULL COMMENT '所属项目ID',
  `module_id` bigint DEFAULT NULL COMMENT '所属模块ID',
  `name` varchar(64) DEFAULT NULL COMMENT '表名',
  `cmmt` varchar(128) DEFAULT NULL COMMENT '表注释',
  `row_col` int DEFAULT 2 COMMENT '分栏布局',
  `gen_files` varchar(128) DEFAULT NULL COMMENT '生产文件',
  `is_import` tinyint(1) DEFAULT 0 COMMENT '是否导入',
  `is_export` tinyint(1) DEFAULT 0 COMMENT '是否导出',
  `is_auto_id` tinyint(1) DEFAULT 1 COMMENT '是否自增ID',
  `has_action` tinyint(1) DEFAULT 1 COMMENT '是否有操作',
  `show_cln` varchar(64) DEFAULT NULL COMMENT '显示字段',
  `is_perm` tinyint(1) DEFAULT 0 COMMENT '是否权限控制',
  `is_tree` tinyint(1) DEFAULT 0 COMMENT '是否树形',
  `create_time` datetime DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
  `update_time` datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP COMMENT '修改时间',
  `status` int NOT NULL DEFAULT 1 COMMENT '状态(1:正常,0:删除)',
  `version` int NOT NULL DEFAULT 1 COMMENT '版本号',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='表';

CREATE TABLE IF NOT EXISTS `fxu_column` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `table_id` bigint DEFAULT NULL COMMENT '表ID',
  `name` varchar(64) DEFAULT NULL COMMENT '字段名',
  `cmmt` varchar(128) DEFAULT NULL COMMENT '字段注释',
  `type` int DEFAULT NULL COMMENT '字段类型',
  `length` int DEFAULT 0 COMMENT '字段长度',
  `dot_left` int DEFAULT NULL COMMENT '小数点前几位',
  `dot_right` int DEFAULT NULL COMMENT '小数点后几位',
  `def_val` varchar(64) DEFAULT NULL COMMENT '默认值',
  `link_table_id` bigint DEFAULT NULL COMMENT '关联表ID',
  `link_save` tinyint(1) DEFAULT 0 COMMENT '关联保存',
  `is_unique` tinyint(1) DEFAULT 0 COMMENT '是否唯一值',
  `not_null` tinyint(1) DEFAULT 0 COMMENT '是否能为notnull',
  `unsigned` tinyint(1) DEFAULT 0 COMMENT '是否无符号数',
  `required` tinyint(1) DEFAULT 0 COMMENT '是否能为必填',
  `form_show` tinyint(1) DEFAULT 0 COMMENT '是否表单显示',
  `list_show` tinyint(1) DEFAULT 0 COMMENT '是否列表显示',
  `list_width` int DEFAULT NULL COMMENT '列表宽度',
  `form_type` int DEFAULT NULL COMMENT '控件类型',
  `form_width` int DEFAULT NULL COMMENT '控件宽度',
  `query_type` int DEFAULT NULL COMMENT '查询类型',
  `valid_fun` varchar(64) DEFAULT NULL COMMENT '验证函数',
  `valid_min` int DEFAULT NULL COMMENT '最(小值/少个数)',
  `valid_max` bigint DEFAULT NULL COMMENT '最(大值/多个数)',
  `overflow` tinyint(1) DEFAULT 0 COMMENT '溢出缩短',
  `limits` varchar(2048) DEFAULT NULL COMMENT '限制集合',
  `order_no` int DEFAULT 0 COMMENT '排序值',
  `create_time` datetime DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
  `update_time` datetime DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP COMMENT '修改时间',
  `status` int NOT NULL DEFAULT 1 COMMENT '状态(1:正常,0:删除)',
  `version` int NOT NULL DEFAULT 1 COMMENT '版本号',
  PRIMARY KEY (`id`),
  KEY `idx_table_id` (`table_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='字段';

CREATE TABLE IF NOT EXISTS `fxu_index` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `table_id` bigint DEFAULT NULL COMMENT '表ID',
  `name` varchar(64) DEFAULT NULL COMMENT '索引名',
  `type` int DEFAULT NULL COMMENT '索引类型',
  `columns` varchar(255) DEFAULT NULL COMMENT '索引字段',
  `create_time` datetime DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
  PRIMARY KEY (`id`),
  KEY `idx_table_id` (`table_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='索引';

CREATE TABLE IF NOT EXISTS `fxu_link` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `table_id` bigint DEFAULT NULL COMMENT '表ID',
  `link_table_id` bigint DEFAULT NULL COMMENT '关联表ID',
  `link_column_id` bigint DEFAULT NULL COMMENT '关联字段ID',
  `is_list` tinyint(1) DEFAULT 1 COMMENT '是否列表',
  `link_save` tinyint(1) DEFAULT 0 COMMENT '关联保存',
  PRIMARY KEY (`id`),
  KEY `idx_table_id` (`table_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='一对多关联';

CREATE TABLE IF NOT EXISTS `fxu_table_log` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `project_id` bigint DEFAULT NULL COMMENT '项目ID',
  `table_id` bigint DEFAULT NULL COMMENT '表ID',
  `table_json` longtext COMMENT '表结构JSON',
  `sql_str` text COMMENT 'SQL语句',
  `table_version` int DEFAULT NULL COMMENT '表版本号',
  `request_ip` varchar(64) DEFAULT NULL COMMENT '请求IP',
  `create_time` datetime DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
  PRIMARY KEY (`id`),
  KEY `idx_table_id` (`table_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='表结构日志';

CREATE TABLE IF NOT EXISTS `fxu_log_track` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `mark` varchar(128) DEFAULT NULL COMMENT '标记',
  `type` varchar(16) DEFAULT NULL COMMENT '信息类型',
  `url` varchar(255) DEFAULT NULL COMMENT '请求地址',
  `method` varchar(255) DEFAULT NULL COMMENT '请求方法',
  `ip` varchar(64) DEFAULT NULL COMMENT '请求IP',
  `params` text COMMENT '请求参数',
  `exception` text COMMENT '异常信息',
  `use_time` bigint DEFAULT NULL COMMENT '耗时(ms)',
  `create_time` datetime DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='日志追踪';

CREATE TABLE IF NOT EXISTS `fxu_test` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `name` varchar(64) DEFAULT NULL COMMENT '名字',
  `test_info_id` bigint DEFAULT NULL COMMENT '测试信息ID',
  `test_item_ids` varchar(1024) DEFAULT NULL COMMENT '测试明细ID',
  `status` int NOT NULL DEFAULT 1 COMMENT '状态(1:正常,0:删除)',
  `version` int NOT NULL DEFAULT 1 COMMENT '版本',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='测试';

CREATE TABLE IF NOT EXISTS `test_info` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `test_id` bigint DEFAULT NULL COMMENT '测试ID',
  `content` varchar(255) DEFAULT NULL COMMENT '内容',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='测试信息';

CREATE TABLE IF NOT EXISTS `test_item` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `test_id` bigint DEFAULT NULL COMMENT '测试ID',
  `name` varchar(64) DEFAULT NULL COMMENT '名字',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='测试明细';

CREATE TABLE IF NOT EXISTS `admin` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `name` varchar(64) DEFAULT NULL COMMENT '名字',
  `phone` varchar(32) DEFAULT NULL COMMENT '手机号',
  `avatar` varchar(255) DEFAULT NULL COMMENT '头像',
  `password` varchar(64) DEFAULT NULL COMMENT '密码',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='管理员';

CREATE TABLE IF NOT EXISTS `admin_role` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `admin_id` bigint DEFAULT NULL COMMENT '管理员ID',
  `role_id` bigint DEFAULT NULL COMMENT '角色ID',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='管理员角色';

CREATE TABLE IF NOT EXISTS `role` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `name` varchar(64) DEFAULT NULL COMMENT '角色名',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色';

CREATE TABLE IF NOT EXISTS `menu` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `parent_id` bigint NOT NULL DEFAULT 0 COMMENT '上级菜单ID',
  `name` varchar(64) DEFAULT NULL COMMENT '菜单名',
  `icon` varchar(64) DEFAULT NULL COMMENT '图标',
  `url` varchar(255) DEFAULT NULL COMMENT '地址',
  `router` varchar(64) DEFAULT NULL COMMENT '路由',
  `compt` varchar(128) DEFAULT NULL COMMENT '组件',
  `hide` tinyint(1) DEFAULT 0 COMMENT '是否隐藏',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='菜单';

CREATE TABLE IF NOT EXISTS `role_menu` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `role_id` bigint DEFAULT NULL COMMENT '角色ID',
  `menu_id` bigint DEFAULT NULL COMMENT '菜单ID',
  `perms` varchar(255) DEFAULT NULL COMMENT '权限',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色菜单';

CREATE TABLE IF NOT EXISTS `conf` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `name` varchar(64) DEFAULT NULL COMMENT '名字',
  `value` varchar(1024) DEFAULT NULL COMMENT '值',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='配置';

CREATE TABLE IF NOT EXISTS `region` (
  `id` bigint NOT NULL AUTO_INCREMENT COMMENT '自增ID',
  `parent_id` bigint DEFAULT NULL COMMENT '上级ID',
  `name` varchar(64) DEFAULT NULL COMMENT '名字',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='地区';
