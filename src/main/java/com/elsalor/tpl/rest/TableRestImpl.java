/*
 * Manages table metadata for a code generator and builds source files and MySQL scripts from it.
 * The save hooks rebuild a table's column list in a fixed order, adding copies of the template
 * columns below. For code generation, autoGen loads a full table graph through getTable, chooses
 * generators with getTplFileEnumList and writes each file at a path from getNewFile, which must
 * stay inside the project's base folder. createSql and modifySql produce DDL, and modifySql saves
 * TableLog snapshots that later ALTER scripts are diffed against. getTableBySQL parses MySQL
 * CREATE TABLE text back into a Table.
 */
package com.elsalor.tpl.rest;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.framework.core.enums.StatusEnum;
import com.elsalor.framework.core.holder.RequestHolder;
import com.elsalor.framework.core.service.impl.ApiServiceImpl;
import com.elsalor.framework.core.sql.SCascade;
import com.elsalor.framework.core.sql.SFunc;
import com.elsalor.framework.core.sql.SQuery;
import com.elsalor.framework.core.util.BeanUtil;
import com.elsalor.gen.AutoUtil;
import com.elsalor.gen.Base;
import com.elsalor.gen.Controller;
import com.elsalor.gen.Entity;
import com.elsalor.gen.Mapper;
import com.elsalor.gen.MySQL;
import com.elsalor.gen.PageReq;
import com.elsalor.gen.VbenAdmin;
import com.elsalor.gen.VbenVue3;
import com.elsalor.gen.VueHtml;
import com.elsalor.gen.cloud.RestImpl;
import com.elsalor.gen.cloud.Service;
import com.elsalor.gen.cloud.ServiceImpl;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.gen.enums.IndexType;
import com.elsalor.gen.enums.QueryType;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Index;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Module;
import com.elsalor.tpl.entity.Project;
import com.elsalor.tpl.entity.Table;
import com.elsalor.tpl.entity.TableLog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

   /**
    * [表元数据]表
    */
   @Component
   public class TableRestImpl implements ApiBizRest<Table> {

      /**
       * Used only when a status change to deleted removes the generated files.
       */
      private static final Logger logger = LoggerFactory.getLogger(TableRestImpl.class);

       /**
        * 核心封装的通用查询service
        */
      @Autowired
      private ApiServiceImpl apiService;

      /**
       * Template for a 32-character string id column, used when the first submitted column is not
       * LONG. Templates are never stored directly; setSpecial hands out copies.
       */
      private final Column ID_CLN = Column.builder().name("id").cmmt("UUID").type(ClnType.STRING.code()).formType(FormType.INPUT.code()).notNull(true)
          .length(32).unsigned(false).required(false).listShow(true).queryType(QueryType.EQUALS.code())
          .overflow(true).formShow(false).listWidth(70).build();

      /**
       * Template for an unsigned auto-increment LONG id column, chosen when the first submitted
       * column has the LONG type code.
       */
      private final Column ID_CLN_AUTO = Column.builder().name("id").cmmt("自增ID").type(ClnType.LONG.code()).formType(FormType.INPUT.code()).notNull(true)
          .length(8).unsigned(true).required(false).listShow(true).queryType(QueryType.EQUALS.code())
          .overflow(true).formShow(false).listWidth(70).build();

      /**
       * The default value "1" is the first entry of the limits. On a new table, saveBefore may
       * replace the type, length, limits and default on its copy with those of a submitted status
       * column.
       */
      private final Column STATUS_CLN = Column.builder().name("status").cmmt("状态").defVal("1")
          .limits("1:正常,0:删除").type(ClnType.INTEGER.code()).formType(FormType.NUMBER.code()).notNull(true)
          .length(4).unsigned(true).required(false).listShow(true).queryType(QueryType.EQUALS.code()).formShow(false).listWidth(70).build();

      /**
       * Version column template, hidden from both the list and the form.
       */
      private final Column VERSION_CLN = Column.builder().name("version").cmmt("版本号").defVal("1")
          .type(ClnType.INTEGER.code()).formType(FormType.NUMBER.code()).notNull(true)
          .length(8).unsigned(true).required(false).listShow(false).formShow(false).build();

      /**
       * Creator column template; like the updater column, it is added only when the table's
       * matching flag is set.
       */
      private final Column CREATE_BY_CLN = Column.builder().name("create_by").cmmt("创建者").defVal("空").type(ClnType.STRING.code())
          .formType(FormType.INPUT.code()).notNull(false).length(64)
          .unsigned(false).required(false).listShow(false).formShow(false).build();

      /**
       * Creation-time template. A new table always gets one, whatever the flags say.
       */
      private final Column CREATE_TIME_CLN = Column.builder().name("create_time").cmmt("创建时间").defVal("NOW").type(ClnType.DATE.code())
          .formType(FormType.DATE.code()).notNull(false).length(0)
          .unsigned(false).required(false).listShow(true).formShow(false).build();

      private final Column UPDATE_BY_CLN = Column.builder().name("update_by").cmmt("修改者").defVal("空").type(ClnType.STRING.code())
          .formType(FormType.INPUT.code()).notNull(false).length(64)
          .unsigned(false).required(false).listShow(false).formShow(false).build();

      /**
       * Update-time template, added only when isHasUpdateTime is set.
       */
      private final Column UPDATE_TIME_CLN = Column.builder().name("update_time").cmmt("修改时间").defVal("NOW").type(ClnType.DATE.code())
          .formType(FormType.DATE.code()).notNull(false).length(0)
          .unsigned(false).required(false).listShow(false).formShow(false).build();

      /**
       * 填充关联数据;
       * @param bean
       * @param showFlags 展示的属性列表
       * @return Result<T>
       */
      @Override
      public Result<Table> fillBean(Table bean, List<String> showFlags) {
         // A null bean is returned unchanged as a successful result.
         if (bean == null) {
            return Result.ok(bean);
         }
         // With no flags there is nothing to load, so the bean comes back as it is.
         if (showFlags == null) {
            return Result.ok(bean);
         }
         // Only the "linkList.table" flag is handled. Each link with a target id gets that table
         // through one findById call per link, and links without an id are left alone.
         if (showFlags.contains("linkList.table") && bean.getLinkList() != null) {
            for (Link link : bean.getLinkList()) {
               if (link.getLinkTableId() != null) {
                  link.setLinkTable(apiService.findById(Table.class, link.getLinkTableId()));
               }
            }
         }
         return Result.ok(bean);
      }

       /**
        * 保存之前的操作;
        * @param oldBean 如果不为null，表示更新;
        * @param bean 保存的记录
        * @return Result<T>
        */
      @Override
      public Result<Table> saveBefore(Table oldBean, Table bean) {
         // New table: the column list is rebuilt in a fixed order of id, user columns, create_by,
         // update_by, create_time, update_time, status, version. The loop at the end numbers the
         // columns in that order.
         if (oldBean == null) {
            // A null column list is rejected before anything is built.
            if (bean.getColumnList() == null) {
               return Result.error("字段列表不能为空!");
            }
            // A missing rowCol defaults to 2.
            if (bean.getRowCol() == null) {
               bean.setRowCol(2);
            }
            Long projectId  = bean.getProjectId();
            // A null, zero or negative project id is rejected.
            if (projectId == null || projectId <= 0) {
               return Result.error("请选择好项目!");
            }
            List<Column> newList = new ArrayList<Column>();
            // The status copy is prepared before the loop so that a submitted status column can
            // adjust it; it is appended near the end only if isHasStatus is set.
            Column statusColumn = this.setSpecial(STATUS_CLN);
            int size = bean.getColumnList().size();
            for (int i = 0; i < size; i++) {
               Column column = bean.getColumnList().get(i);
               // The first column always becomes the id, whatever its name. For example, a first
               // column "user_id" of LONG type becomes a copy of ID_CLN_AUTO renamed "user_id";
               // any other type gets the UUID template with the submitted name.
               if (i == 0) {
                  boolean isLong = column.getType().intValue() == ClnType.LONG.code().intValue();
                  newList.add(isLong ? this.setSpecial(ID_CLN_AUTO) : this.setSpecial(ID_CLN));
                  newList.get(0).setName(bean.getColumnList().get(0).getName()); //id的字段名传过来;
               } else if (!isSpecial(i, column.getName())) {
                  newList.add(column);
               } else if ("status".equals(column.getName()) && !StrUtil.isEmpty(column.getLimits())) {
                  statusColumn.setType(column.getType());
                  statusColumn.setLength(column.getLength());
                  statusColumn.setLimits(column.getLimits());
                  // Limits without a ":" cannot yield a default value, so the save is rejected.
                  if (StrUtil.isEmpty(column.getLimits()) || !column.getLimits().contains(":")) {
                     return Result.error("status的限制必须填写完整!");
                  }
                  statusColumn.setDefVal(column.getLimits().substring(0, column.getLimits().indexOf(":")));
               }
            }
            if (bean.isHasCreateBy()) {
               newList.add(this.setSpecial(CREATE_BY_CLN));
            }
            if (bean.isHasUpdateBy()) {
               newList.add(this.setSpecial(UPDATE_BY_CLN));
            }
            // create_time is added with no flag check, so every new table has it.
            newList.add(this.setSpecial(CREATE_TIME_CLN));
            if (bean.isHasUpdateTime()) {
               newList.add(this.setSpecial(UPDATE_TIME_CLN));
            }
            if (bean.isHasStatus()) {
               newList.add(statusColumn);
            }
            if (bean.isHasVersion()) {
               newList.add(this.setSpecial(VERSION_CLN));
            }
            bean.setColumnList(newList);
         } else {
            // Update: existing columns keep their order. Missing audit, status and version columns
            // are inserted around create_time, and the has* flags are read from the submitted list
            // before it is rebuilt.
            if (bean.getColumnList() != null) {
               boolean hasStatus = AutoUtil.hasColumn(bean.getColumnList(),"status");
               boolean hasVersion = AutoUtil.hasColumn(bean.getColumnList(),"version");
               boolean hasCreateBy = AutoUtil.hasColumn(bean.getColumnList(),"create_by");
               boolean hasModifyBy = AutoUtil.hasColumn(bean.getColumnList(),"update_by");
               boolean hasCreateTime = AutoUtil.hasColumn(bean.getColumnList(),"create_time");
               boolean hasModifyTime = AutoUtil.hasColumn(bean.getColumnList(),"update_time");
               List<Column> newList = new ArrayList<Column>();
               for (Column column : bean.getColumnList()) {
                  // Missing create_by and update_by columns go just before the existing
                  // create_time column.
                  if ("create_time".equals(column.getName())) {
                     if (bean.isHasCreateBy() && !hasCreateBy) {
                        newList.add(this.setSpecial(CREATE_BY_CLN));
                     }
                     if (bean.isHasUpdateBy() && !hasModifyBy) {
                        newList.add(this.setSpecial(UPDATE_BY_CLN));
                     }
                     if (!hasCreateTime) {
                        newList.add(this.setSpecial(CREATE_TIME_CLN));
                     }
                  }
                  newList.add(column);
                  // Missing update_time, status and version columns go just after the existing
                  // create_time column.
                  if ("create_time".equals(column.getName())) {
                     if (bean.isHasUpdateTime() && !hasModifyTime) {
                        newList.add(this.setSpecial(UPDATE_TIME_CLN));
                     }
                     if (bean.isHasStatus() && !hasStatus) {
                        Column statusColumn = setSpecial(STATUS_CLN);
                        if (column.getLimits() != null && column.getLimits().contains(":")) {
                           statusColumn.setDefVal(column.getLimits().substring(0, column.getLimits().indexOf(":")));
                           if (column.getLimits().equals("1:隐藏,0:删除,2:显示")) {
                              statusColumn.setDefVal("2");
                           }
                        }
                        newList.add(statusColumn);
                     }
                     if (bean.isHasVersion() && !hasVersion) {
                        newList.add(this.setSpecial(VERSION_CLN));
                     }
                  }
               }
               // With no create_time column, the missing columns are appended at the end in the
               // same order a new table uses, and create_time itself is added.
               if (!hasCreateTime) {
                  if (bean.isHasCreateBy() && !hasCreateBy) {
                     newList.add(this.setSpecial(CREATE_BY_CLN));
                  }
                  if (bean.isHasUpdateBy() && !hasModifyBy) {
                     newList.add(this.setSpecial(UPDATE_BY_CLN));
                  }
                  newList.add(this.setSpecial(CREATE_TIME_CLN));
                  if (bean.isHasUpdateTime() && !hasModifyTime) {
                     newList.add(this.setSpecial(UPDATE_TIME_CLN));
                  }
                  if (bean.isHasStatus() && !hasStatus) {
                     newList.add(this.setSpecial(STATUS_CLN));
                  }
                  if (bean.isHasVersion() && !hasVersion) {
                     newList.add(this.setSpecial(VERSION_CLN));
                  }
               }
               bean.setColumnList(newList);
            }
            // A status change to the deleted code removes the generated files. Project and module
            // are loaded onto oldBean first because getSavePath needs both, and the file list
            // comes from oldBean's genFiles.
            if (bean.getStatus() != null && oldBean.getStatus() != null && !bean.getStatus().equals(oldBean.getStatus()) && bean.getStatus().equals(StatusEnum.DELETE.code())) {
               oldBean.setProject(apiService.findById(Project.class, oldBean.getProjectId()));
               oldBean.setModule(apiService.findById(Module.class, oldBean.getModuleId()));
               List<TplEnum> tplEnums = getTplFileEnumList(oldBean);
               for (TplEnum tfe : tplEnums) {
                  // getNewFile asserts that the path lies inside the project base folder, so
                  // deletion cannot reach files outside it.
                  File file = getNewFile(oldBean, tfe);
                  // Missing paths and anything that is not a regular file are skipped.
                  if (file != null && file.exists() && file.isFile()) {
                     logger.info("删除文件:" + file);
                     file.delete();
                  }
               }
            }

            // Decimal checks run only on updates. dotRight must be set and must not exceed the
            // length; for example, length 10 with dotRight 12 is rejected.
            if (bean.getColumnList() != null) {
               for (Column column : bean.getColumnList()) {
                  if (column.isDecimal() && column.getDotRight() == null) {
                     return Result.error("Decimal字段必须填写逗号后几位!");
                  } else if (column.isDecimal() && column.getDotRight() > column.getLength()) {
                     return Result.error("Decimal字段逗号后几位必须小于字段长度!");
                  }
               }
            }
         }

         // Order numbers are reset to 1..n in list order, so the order built above is what gets
         // saved.
         if (bean.getColumnList() != null) {
            int orderNo = 1;
            for (Column column : bean.getColumnList()) {
               column.setOrderNo(orderNo++);
            }
            // The display column defaults to the first column. Otherwise the preference is name,
            // then code, then no, then note_no, then title, whatever their position. For example,
            // columns id, title and code give "code". note_no is stored in camel case as "noteNo",
            // while the others keep their column name.
            String showCln = bean.getColumnList().get(0).getName();
            List<String> clns = CollUtil.toList("name", "no", "note_no", "code", "title");
            List<String> clnNames = bean.getColumnList().stream().map(Column::getName).filter(clns::contains).collect(Collectors.toList());
            if (clnNames.contains("name")) {
               showCln = "name";
            } else if (clnNames.contains("code")) {
               showCln = "code";
            } else if (clnNames.contains("no")) {
               showCln = "no";
            } else if (clnNames.contains("note_no")) {
               showCln = "noteNo";
            } else if (clnNames.contains("title")) {
               showCln = "title";
            }
            bean.setShowCln(showCln);
         }

         System.out.println("bean.getLinkList()=" + bean.getLinkList());

         return Result.ok(bean);
      }

      /**
       * Returns a copy with id cleared and tableId set to 0, so the column is saved as a new row
       * and the shared templates stay unchanged.
       */
      private Column setSpecial(Column template) {
         Column column = BeanUtil.copyProperties(template, Column.class);
         column.setId(null);
         column.setTableId(0L);   //主表id随便填写
         return column;
      }

      /**
       * Index 0 counts as special whatever its name, so the first column never takes the
       * ordinary-column path in saveBefore or getTableBySQL.
       */
      private boolean isSpecial(int i, String name) {
         return i == 0 || "id".equals(name) || "status".equals(name)
             || "version".equals(name) || "create_by".equals(name) || "create_time".equals(name) || "update_by".equals(name)
             || "update_time".equals(name);
      }

      /**
       * Throws for a null or empty id list. Unknown ids are skipped silently, and each generated
       * file overwrites any existing one. A path assertion failing in getNewFile stops the loop,
       * and files already written stay in place.
       */
      public Result<String> autoGen(@Valid List<String> ids) {
         Assert.notEmpty(ids);
         for (String id : ids) {
            Table table = this.getTable(id);
            if (table == null) continue;
            List<TplEnum> tplEnums = getTplFileEnumList(table);

            for (TplEnum tfe : tplEnums) {
               this.saveFile(table, tfe);
            }
         }
         return Result.ok("自动生成成功!");
      }


      /**
       * 根据生成文件类型，取得需要生成的文件列表;
       * @param table 表
       * @return 返回生成文件列表;
       */
      public List<TplEnum> getTplFileEnumList(Table table) {
         // Entity and Mapper are always generated. The others are added by substring match on
         // genFiles; for example, "service,vue" gives Entity, Mapper, Service, ServiceImpl and
         // VueHtml. VbenVue3 is never added here.
         List<TplEnum> tplEnums = CollUtil.toList(TplEnum.Entity, TplEnum.Mapper);
         if (table.getGenFiles() != null) {
            if (table.getGenFiles().contains("pageReq")) {
               tplEnums.add(TplEnum.PageReq);
            }
            if (table.getGenFiles().contains("restImpl")) {
               tplEnums.add(TplEnum.RestImpl);
            }
            if (table.getGenFiles().contains("controller")) {
               tplEnums.add(TplEnum.Controller);
            }
            if (table.getGenFiles().contains("service")) {
               tplEnums.add(TplEnum.Service);
               tplEnums.add(TplEnum.ServiceImpl);
            }
            if (table.getGenFiles().contains("vue")) {
               tplEnums.add(TplEnum.VueHtml);
            }
            if (table.getGenFiles().contains("vben")) {
               tplEnums.add(TplEnum.VbenAdmin);
            }
         }
         return tplEnums;
      }

      private String getSavePath(Table table, TplEnum tplEnum) {
         Project project = table.getProject();
         // Front-end templates go straight to the project's vuePath. Back-end files go to dstPath
         // plus the module folder plus the enum's source path, so both the project and the module
         // must already be set on the table.
         if (tplEnum == TplEnum.VueHtml || tplEnum == TplEnum.VbenAdmin || tplEnum == TplEnum.VbenVue3) {
            return project.getVuePath();
         }
         return project.getDstPath() + table.getModule().getFolder() + "/" + tplEnum.getSrcPath(project.getDstProject(), table.getModule().getName());
      }

      /**
      * 取得需要生成的文件对象
      * @param table 表
      * @param tplEnum 模板类型
      * @return 返回文件对象;
      */
      public File getNewFile(Table table, TplEnum tplEnum) {
         String newPath = this.getSavePath(table, tplEnum);
         // The file name comes from the enum applied to AutoUtil.getBean of the table name. Path
         // and name are joined by plain concatenation, so any separator between them must come
         // from the save path.
         String newName = tplEnum.getName(AutoUtil.getBean(table.getName()));
         File newFile = new File(newPath + newName);
         Project project = table.getProject();
         // The base chosen for the check matches the root that getSavePath used for the same
         // template type.
         String basePath = (tplEnum == TplEnum.VueHtml || tplEnum == TplEnum.VbenAdmin || tplEnum == TplEnum.VbenVue3)
             ? project.getVuePath() : project.getDstPath();
         // Hutool's Assert.isTrue throws IllegalArgumentException with the formatted message when
         // the path escapes the base.
         Assert.isTrue(isInsideBase(basePath, newFile), "文件路径超出项目目录: {}", newFile);
         return newFile;
      }

      /**
       * Compares normalized absolute paths name by name, so a sibling folder that merely starts
       * with the base name is outside. A null base becomes "", which resolves to the current
       * working directory.
       */
      private boolean isInsideBase(String basePath, File file) {
         Path base = Paths.get(StrUtil.nullToEmpty(basePath)).toAbsolutePath().normalize();
         Path target = file.toPath().toAbsolutePath().normalize();
         // For example, base /data/app and the file /data/app/../other/X.java normalise to
         // /data/other/X.java, which does not start with /data/app, so the result is false.
         return target.startsWith(base);
      }




      /**
       * When getBase returns null, nothing is written. Otherwise the generator's doReplace text
       * replaces the file's whole content as UTF-8. The return value is always null.
       */
      private String saveFile(Table table, TplEnum tplEnum) {
         File newFile = getNewFile(table, tplEnum);
         Base base = this.getBase(table, tplEnum, newFile);
         if (base != null) {
            String fileTxt = base.doReplace();
            if (newFile.exists()) {
               System.out.println("修改文件:" + newFile);
            } else {
               System.out.println("新生成文件:" + newFile);
            }
            FileUtil.writeUtf8String(fileTxt, newFile);
         }
         return null;

      }


      /**
       * Back-end generators receive the destination file, while the three front-end generators
       * receive null. A template type not listed here gets no generator, and saveFile then writes
       * nothing.
       */
      private Base getBase(Table table, TplEnum tplEnum, File destFile) {
         switch (tplEnum) {
            case Entity: return new Entity(table, destFile);
            case Mapper: return new Mapper(table, destFile);
            case PageReq: return new PageReq(table, destFile);
            case Service: return new Service(table, destFile);
            case ServiceImpl: return new ServiceImpl(table, destFile);
            case RestImpl : return new RestImpl(table, destFile);
            case Controller: return new Controller(table, destFile);
            case VueHtml: return new VueHtml(table, null);
            case VbenAdmin: return new VbenAdmin(table, null);
            case VbenVue3: return new VbenVue3(table, null);
            default:
         }
         return null;
      }


      //获取tableMap中的;
      private Table getTableByMap(Map<Long, Table> tableMap, Long tableId, List<Module> moduleList, boolean isColumn) {
        // A per-call cache keyed by table id, so each linked table is loaded once. A null result
        // is cached too, so a missing id is queried only once. When isColumn is set, the table's
        // columns are loaded, ordered by orderNo and then id.
        if (!tableMap.containsKey(tableId)) {
           Table table = apiService.findById(Table.class, tableId);
           if (table != null && isColumn) {
              table.setColumnList(apiService.listBy(new SQuery<Column>() {}.eq(Column::getTableId, table.getId())
                  .orderAsc(Column::getOrderNo).orderAsc(Column::getId)));
           }
           if (table != null) {
              // The module is looked up only among the main table's project modules. A linked
              // table from another project ends up with a null module.
              table.setModule(CollUtil.findOne(moduleList, mod -> mod.getId().equals(table.getModuleId())));
           }
           tableMap.put(tableId, table);
        }
        return tableMap.get(tableId);
     }



      /**
       * 取得表信息: 包含字段列表,索引列表,关联关系列表;
       * @param id
       *
       * @return 表
       */
      public Table getTable(String id){
         // One cascaded query loads the table with its project, its columns ordered by orderNo and
         // then id, its indexes and its links. A missing id gives null.
         Table table = apiService.findById(new SQuery<Table>() {}.id(id)
             .cascade(Table::getProject, new SCascade<Project>() {})
             .cascade(Table::getColumnList, new SCascade<Column>() {}.orderAsc(Column::getOrderNo).orderAsc(Column::getId))
             .cascade(Table::getIndexList, new SCascade<Index>() {})
             .cascade(Table::getLinkList, new SCascade<Link>() {})
         );
         if (table == null) {
            return null;
         }

         // Only the id, name and folder of the project's modules are read; getSavePath needs the
         // folder and name.
         List<Module> moduleList = apiService.listBy(new SQuery<Module>() {}.eq(Module::getProjectId, table.getProjectId()).show(Module::getId).show(Module::getName).show(Module::getFolder));
         table.setModule(CollUtil.findOne(moduleList, mod -> mod.getId().equals(table.getModuleId())));
         Map<Long, Table> tableMap = new HashMap<Long, Table>();
         // Tables reached through columns are loaded without their columns. They share tableMap
         // with the link lookups, so a table that is reached more than once is the same object
         // each time.
         if (table.getColumnList() != null) {
            table.getColumnList().stream().filter(cln -> cln.getLinkTableId() != null && cln.getLinkTableId() > 0)
                .forEach(cln -> cln.setLinkTable(this.getTableByMap(tableMap, cln.getLinkTableId(), moduleList, false)));
         }
         if (table.getLinkList() != null) {
            // Link targets are loaded with their columns, and the linked tables of those columns
            // are resolved one level further, without columns.
            for (Link link : table.getLinkList()) {
               if (link.getLinkTableId() != null && link.getLinkTableId() > 0) {
                  link.setLinkTable(this.getTableByMap(tableMap, link.getLinkTableId(), moduleList, true));
                  if (link.getLinkTable() != null && link.getLinkTable().getColumnList() != null) {
                     link.getLinkTable().getColumnList().stream().filter(cln -> cln.getLinkTableId() != null && cln.getLinkTableId() > 0)
                         .forEach(cln -> cln.setLinkTable(this.getTableByMap(tableMap, cln.getLinkTableId(), moduleList, false)));
                  }
               }
               if (link.getLinkColumnId() != null && link.getLinkColumnId() > 0) {
                  // Each link's target column is fetched separately, one query per link.
                  link.setLinkColumn(apiService.findById(Column.class, link.getLinkColumnId()));
               }
            }
         }
         return table;
      }


      public Result<String> createSql(@Valid List<String> ids) {
         // The output is a single script built from every id. The first id that is not found
         // returns an error, and the SQL built so far is discarded.
         Assert.notEmpty(ids, "ids不能为空!");
         StringBuilder buffer = new StringBuilder();

         for (String id : ids) {
            Table table = apiService.findById(new SQuery<Table>() {}.id(id)
                .cascade(Table::getProject, new SCascade<Project>() {})
                .cascade(Table::getColumnList, new SCascade<Column>() {}.orderAsc(Column::getOrderNo).orderAsc(Column::getId))
                .cascade(Table::getIndexList, new SCascade<Index>() {})
            );
            if (table == null) {
               return Result.error("id=[" + id + "]找不到对象!");
            }
            MySQL mysql = new MySQL(table, null);
            // Each table's DDL is preceded by a drop statement that is commented out, so running
            // the script never drops anything. No TableLog is written here.
            buffer.append("-- drop table if exists `").append(table.getName()).append("`;\n");
            buffer.append(mysql.doReplace()).append("\n");
         }
         return Result.ok(buffer.toString());
      }

      /**
       * Takes a table's last logged SQL when the latest TableLog version is at least the table's
       * version; each table's log holds that table's SQL alone.
       */
      public Result<String> modifySql(@Valid List<String> ids) {
         Assert.notEmpty(ids, "ids不能为空!");
         StringBuilder buffer = new StringBuilder();

         for (String id : ids) {
            Table table = apiService.findById(Table.class, id);
            if (table  == null) {
               return Result.error("id=[" + id + "]找不到对象!");
            }

            TableLog tableLog = apiService.findLast(new SQuery<TableLog>() {}.eq(TableLog::getTableId, table.getId())
                .show(TableLog::getId).show(TableLog::getTableJson).show(TableLog::getSqlStr).show(TableLog::getTableVersion));
            // When the last log is at least as new as the table, its stored SQL is reused and no
            // new log is written. For example, log version 3 with table version 3 returns the
            // saved script again.
            if (tableLog != null && tableLog.getTableVersion() >= table.getVersion()) {
               buffer.append(tableLog.getSqlStr());
               continue;
            }
            // Marks where this table's SQL starts in the shared buffer, so that the log keeps only
            // this table's part.
            int start = buffer.length();

            Project project = apiService.findById(new SQuery<Project>() {}.eq(Project::getId, table.getProjectId()).show(Project::getName));
            // Only the project name is read; it is set on the table before the MySQL generator
            // runs.
            table.setProjectName(project.getName());   //填充项目名
            table.setColumnList(apiService.listBy(new SQuery<Column>() {}.eq(Column::getTableId, table.getId()).orderAsc(Column::getOrderNo).orderAsc(Column::getId)));
            table.setIndexList(apiService.listBy(new SQuery<Index>() {}.eq(Index::getTableId, table.getId())));
            MySQL mysql = new MySQL(table, null);
            // Without an earlier snapshot, a full create script is produced. Otherwise the ALTER
            // is computed against the table as it was saved in the last log's JSON.
            if (tableLog == null) {
               buffer.append("-- drop table if exists `").append(table.getName()).append("`;\n");
               buffer.append(mysql.doReplace()).append("\n");
            } else {
               Table oldTable = JSONUtil.toBean(tableLog.getTableJson(), Table.class);
               buffer.append(mysql.getAlter(oldTable)).append("\n");
            }

            // The new log stores the current table, with its columns and indexes, as JSON at its
            // current version. That snapshot becomes the baseline for the next ALTER; for example,
            // table version 4 over log version 3 yields an ALTER and then a log at version 4.
            tableLog = new TableLog();
            tableLog.setProjectId(table.getProjectId());
            tableLog.setTableId(table.getId());
            tableLog.setRequestIp(RequestHolder.getRequestIp());
            tableLog.setTableJson(JSONUtil.toJsonStr(table));
            tableLog.setSqlStr(buffer.substring(start));
            tableLog.setTableVersion(table.getVersion());
            apiService.saveOne(tableLog);
         }
         return Result.ok(buffer.toString());
      }

       /**
        * 根据sql生成Table信息，可以用来快速创建代码;要求sql必须是mysql
        * @param sql sql语句
        * @return 返回需要生成的Table对象; 里面包含列信息;
        */
      public Table getTableBySQL(String sql) {
         Assert.notEmpty(sql, "sql不能为空");
         Table table = new Table();
         List<Column> columns = new ArrayList<Column>();
         // Expects SHOW CREATE TABLE-style text: "CREATE TABLE `name` (", one definition per line
         // separated by ",\n" with two-space indentation, then ") ENGINE=". The name is taken from
         // between the first "CREATE TABLE `" and the first "` (".
         String tbl = sql.substring(sql.indexOf("CREATE TABLE `") + "CREATE TABLE `".length(), sql.indexOf("` ("));
         String startStr = "CREATE TABLE `" + tbl + "` (";
         int start = sql.indexOf(startStr);
         int end = sql.indexOf(") ENGINE=");
         String temp = sql.substring(end);
         // The table comment is read from COMMENT='...' in the text after ") ENGINE=".
         if (temp.contains("COMMENT") && temp.contains("'")) {
            temp = temp.substring(temp.indexOf(" COMMENT='") + " COMMENT='".length());
            table.setCmmt(temp.contains("'") ? temp.substring(0, temp.indexOf("'")) : "");
         }
         table.setName(tbl);
         // Columns and indexes are parsed only when the body between the header and ") ENGINE=" is
         // not empty.
         if (start >= 0 && end > (start + startStr.length())) {
            List<Index> indexs = new ArrayList<Index>();
            List<String> arrIndex = new ArrayList<String>();
            String newSql = sql.substring(start + startStr.length(), end);
            // The split is on ",\n" only, so a comma inside a definition, such as in
            // decimal(10,2), stays within that line.
            String[] arr = newSql.split(",\n");
            for (int i = 0; i < arr.length; i++) {
               String line = arr[i];
               if (line.startsWith("\n")) {
                  line = line.replace("\n", "");
               }
               // oriLine keeps the original case so that comment text is preserved; all keyword
               // matching runs on the uppercase copy.
               String oriLine = line;
               line = line.toUpperCase();
               // Lines starting with two spaces and a backtick are columns. Every other line is
               // treated as a key definition.
               if (line.startsWith("  `")) {
                  Column column = new Column();
                  column.setNotNull(false);
                  column.setRequired(false);
                  column.setUnsigned(false);
                  // COLLATE and CHARACTER SET clauses are removed up to the next space, so they do
                  // not end up in the type text.
                  if (line.contains(" COLLATE ")) {
                     temp = line.substring(line.indexOf(" COLLATE ") + " COLLATE ".length());
                     line = line.replace(" COLLATE " + temp.substring(0, temp.indexOf(" ")), "");
                  }
                  if (line.contains(" CHARACTER SET ")) {
                     temp = line.substring(line.indexOf(" CHARACTER SET ") + " CHARACTER SET ".length());
                     line = line.replace(" CHARACTER SET " + temp.substring(0, temp.indexOf(" ")), "");
                  }
                  // NOT NULL marks the column as both not-null and required.
                  if (line.contains("NOT NULL")) {
                     column.setNotNull(true); column.setRequired(true);
                     line = line.replace(" NOT NULL", "");
                  }
                  if (line.contains("UNSIGNED")) {
                     column.setUnsigned(true);
                     line = line.replace(" UNSIGNED", "");
                  }
                  // The comment is cut at its first quote, and the line is truncated there. For
                  // example, "状态(1-正常，0-删除)" is normalised to "状态(1:正常,0:删除)", which gives limits
                  // "1:正常,0:删除" and the comment "状态". Limits are extracted only when a colon
                  // appears inside the parentheses.
                  if (line.contains(" COMMENT '")) {
                     temp = oriLine.substring(oriLine.toUpperCase().indexOf(" COMMENT '") + " COMMENT '".length());
                     column.setCmmt(temp.substring(0, temp.indexOf("'")));
                     line = line.substring(0, line.indexOf(" COMMENT '"));
                     if (!StrUtil.isEmpty(column.getCmmt())) {
                        column.setCmmt(column.getCmmt().replace("（", "(").replace("）", ")"));
                        if (column.getCmmt().contains("(") || column.getCmmt().contains(")")) {
                           temp = column.getCmmt().replace("-", ":").replace("：", ":").replace("=", ":").replace("，", ",").replace("；", ",").replace("、", ",");
                           if (temp.contains("(") && temp.indexOf(")") > temp.indexOf("(") && temp.contains(":")) {
                              column.setLimits(temp.substring(temp.indexOf("(") + 1, temp.indexOf(")")));
                              column.setCmmt(temp.substring(0, temp.indexOf("(")));
                           }
                        }
                     }
                  }
                  // The default is the first word after DEFAULT with quotes removed, and
                  // CURRENT_TIMESTAMP becomes NOW. Because the line is uppercase here, DEFAULT
                  // 'abc' yields "ABC".
                  if (line.contains(" DEFAULT ")) {
                     temp = line.substring(line.indexOf(" DEFAULT ") + " DEFAULT ".length());
                     column.setDefVal(temp.contains(" ") ? temp.substring(0, temp.indexOf(" ")) : temp);
                     column.setDefVal(column.getDefVal().replace("'", "").replace("CURRENT_TIMESTAMP", "NOW"));
                     line = line.substring(0, line.indexOf(" DEFAULT "));
                  }
                  // The name between the backticks is lowercased. Removing the name and the space
                  // after it leaves the type as the start of the line.
                  if (line.startsWith("  `")) {
                     temp = line.substring(line.indexOf("  `") + "  `".length());
                     column.setName(temp.substring(0, temp.indexOf("`")));
                     line = line.replace("  `" + column.getName() + "` ", "");
                     column.setName(column.getName().toLowerCase());
                  }
                  column.setLength(0);
                  // The size text runs from the first "(" to the line's second-to-last character.
                  // For example, "DECIMAL(10,2)" gives length 10 and dotRight 2. "INT(11)
                  // AUTO_INCREMENT" gives "11) AUTO_INCREMEN", which is cut at ")" to give 11.
                  if (line.contains("(")) {
                     temp = line.substring(line.indexOf("(") + 1, line.length() - 1);
                     if (temp.contains(",")) {
                        column.setDotRight(Integer.valueOf(temp.substring(temp.indexOf(",") + 1)));
                        column.setLength(Integer.valueOf(temp.substring(0, temp.indexOf(","))));
                     } else {
                        if (temp.indexOf(")") > 0) {
                           temp = temp.substring(0, temp.indexOf(")"));
                        }
                        column.setLength(Integer.valueOf(temp));
                     }
                     // The SQL type name is the text before "(", or the first word when there are
                     // no parentheses.
                     temp = line.substring(0, line.indexOf("("));
                  } else {
                     temp = line;
                     if (temp.contains(" ")) {
                        temp = temp.substring(0, temp.indexOf(" "));
                     }
                  }
                  column.setType(AutoUtil.getTypeBySql(temp, column.getLength()));
                  column.setFormType(AutoUtil.getFormTypeBySql(column.getName(), temp, column.getLength()));
                  column.setOrderNo(columns.size() + 1);
                  // Type codes 3 to 7 that got no length from the declaration default to length 8.
                  if (column.getLength() <= 0 && column.getType() >= 3 && column.getType() <= 7) {
                     column.setLength(8);
                  }
                  // A boolean column keeps its limits inside the comment instead of as limits.
                  if (column.getType().equals(ClnType.BOOLEAN.code()) && !StrUtil.isEmpty(column.getLimits())) {
                     column.setCmmt(column.getCmmt() + "(" + column.getLimits() + ")");
                     column.setLimits("");
                  }
                  // The first definition and the special audit, status and version columns keep
                  // their list and form flags unset; all other columns are shown in both.
                  if (!this.isSpecial(i, column.getName())) {
                     column.setListShow(true);
                     column.setFormShow(true);
                  }
                  columns.add(column);
               } else {
                  Index index = new Index();
                  // A primary key is always recorded as idx_prikey on "id", whatever columns it
                  // declares.
                  if (line.startsWith("  PRIMARY KEY")) {
                     index.setType(IndexType.PRIMARY_KEY.code());
                     index.setName("idx_prikey");
                     index.setColumns("id");
                  } else {
                     // UNIQUE KEY lines become unique indexes, and every other key line a plain
                     // index. The name and column list are lowercased with the backticks removed.
                     index.setType(line.startsWith("  UNIQUE KEY") ? IndexType.UNIQUE_KEY.code() : IndexType.KEY.code());
                     temp = line.substring(line.indexOf("`") + "`".length());
                     index.setName(temp.substring(0, temp.indexOf("`")).toLowerCase());
                     temp = line.substring(line.indexOf("(") + "(".length());
                     index.setColumns(temp.substring(0, temp.indexOf(")")).replace("`", "").toLowerCase());
                     // Each indexed column name is collected once, for the query-type pass below.
                     for (String c : index.getColumns().split(",")) {
                        if (!arrIndex.contains(c)) {
                           arrIndex.add(c);
                        }
                     }
                  }
                  indexs.add(index);
               }
            }

            // Columns that appear in any non-primary key get the EQUALS query type.
            for (Column column : columns) {
               if (arrIndex.contains(column.getName())) {
                  column.setQueryType(QueryType.EQUALS.code());
               }
            }
            table.setColumnList(columns);
            table.setIndexList(indexs);

         }

         // Fixed defaults for a parsed table. With genFiles "vue", getTplFileEnumList would choose
         // Entity, Mapper and VueHtml.
         table.setRowCol(0);
         table.setStatus(4);
         table.setIsExport(true);
         table.setIsImport(false);
         table.setGenFiles("vue");

         return table;
      }

   }
