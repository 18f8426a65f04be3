/*
 * Holds one table definition for a project and module. MyBatis-Plus maps it to the fxu_table
 * table, and bean validation constraints check its fields. Fields marked exist = false are never
 * read from or written to columns. Three of them are child lists of columns, indexes and links,
 * tied back through their tableId and flagged for saving with the table. The hand-written equals
 * and hashCode replace the ones Lombok would generate, and they compare only the name, comment and
 * the three child lists.
 */
package com.elsalor.tpl.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.elsalor.framework.core.base.Cascade;
import com.elsalor.framework.core.enums.EnumValid;
import com.elsalor.framework.core.enums.StatusEnum;
import com.elsalor.framework.core.sql.SEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
* 表
*/
@Data
@ApiModel(value="Table", description="表")
@TableName("fxu_table")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Table extends SEntity<Table> implements Serializable{
    private static final long serialVersionUID = -1431548916965075158L;

    /**
     * The database assigns the key on insert, so it stays null until the row has been saved.
     */
    @ApiModelProperty(value = "自增ID")
    @TableId(type = IdType.AUTO)
    private Long id;

    @ApiModelProperty(value = "所属项目ID", required = true)
    @NotNull(message = "所属项目ID必须赋值")
    private Long projectId;

    @ApiModelProperty(value = "所属模块ID", required = true)
    @NotNull(message = "所属模块ID必须赋值")
    private Long moduleId;

    @ApiModelProperty(value = "表名", required = true)
    @NotBlank(message = "表名必须赋值")
    @Size(max = 64, message = "表名的长度必须小于64位")
    private String name;

    @ApiModelProperty(value = "表注释", required = true)
    @NotBlank(message = "表注释必须赋值")
    @Size(max = 128, message = "表注释的长度必须小于128位")
    private String cmmt;

    @ApiModelProperty(value = "分栏布局", required = true)
    @NotNull(message = "分栏布局必须赋值")
    private Integer rowCol;

    @ApiModelProperty(value = "生产文件")
    @Size(max = 128, message = "生产文件的长度必须小于128位")
    private String genFiles;

    @ApiModelProperty(value = "是否导入", required = true)
    @NotNull(message = "是否导入必须赋值")
    private Boolean isImport;

    @ApiModelProperty(value = "是否导出", required = true)
    @NotNull(message = "是否导出必须赋值")
    private Boolean isExport;

    @ApiModelProperty(value = "是否自增ID", required = true)
    @NotNull(message = "是否自增ID必须赋值")
    private Boolean isAutoId;

    @ApiModelProperty(value = "是否有操作")
    private Boolean hasAction;

    @ApiModelProperty(value = "显示字段")
    private String showCln;

    @ApiModelProperty(value = "是否权限控制")
    private Boolean isPerm;

    @ApiModelProperty(value = "是否树形")
    private Boolean isTree;

    @ApiModelProperty(value = "创建时间")
    private Date createTime;

    @ApiModelProperty(value = "修改时间")
    private Date updateTime;

    @ApiModelProperty(value = "状态[1:正常,0:删除]")
    @EnumValid(target = StatusEnum.class, message = "状态的值必须为{1:正常,0:删除}")
    private Integer status;

    /**
     * On update, MyBatis-Plus writes the column as its current value plus one in SQL, so the value
     * held in this object is not what gets stored.
     */
    @ApiModelProperty(value = "版本号")
    @TableField(fill = FieldFill.UPDATE, update = "%s+1")
    private Integer version;

    /**
     * Filled by cascade, matching projectId against Project.id; it has no column of its own.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "所属项目对象")
    @Cascade(thisField = "projectId", linkField = "id")
    private Project project;

    @TableField(exist = false)
    @ApiModelProperty(value = "所属模块对象")
    @Cascade(thisField = "moduleId", linkField = "id")
    private Module module;

    @TableField(exist = false)
    @ApiModelProperty(value = "字段")
    @Valid
    @Cascade(thisField = "id", linkField = "tableId", save = true)
    private List<Column> columnList;

    @TableField(exist = false)
    @ApiModelProperty(value = "索引")
    @Valid
    @Cascade(thisField = "id", linkField = "tableId", save = true)
    private List<Index> indexList;

    @TableField(exist = false)
    @ApiModelProperty(value = "一对多")
    @Valid
    @Cascade(thisField = "id", linkField = "tableId", save = true)
    private List<Link> linkList;

    /**
     * These flags default to false and are never persisted. Builder-made objects may not keep
     * these initializers unless Lombok's builder default is applied.
     */
    @TableField(exist = false)
    @ApiModelProperty(value = "有创建者字段")
    private boolean hasStatus = false;

    @TableField(exist = false)
    @ApiModelProperty(value = "有修改者字段")
    private boolean hasVersion = false;

    @TableField(exist = false)
    @ApiModelProperty(value = "有创建者字段")
    private boolean hasCreateBy = false;

    @TableField(exist = false)
    @ApiModelProperty(value = "有修改者字段")
    private boolean hasUpdateBy = false;

    @TableField(exist = false)
    @ApiModelProperty(value = "有修改时间字段")
    private boolean hasUpdateTime = false;

    @TableField(exist = false)
    @ApiModelProperty(value = "项目名")
    private String projectName;

    /**
     * Turns the stored status code into its text through StatusEnum; a null status is passed
     * through as is.
     */
    public String getStatusText(){
        return StatusEnum.desc(status);
    }

    /**
     * Equality ignores id, projectId, moduleId, the flags and the timestamps. Two unsaved drafts
     * with the same name, comment and child lists are equal even if their other settings differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses the exact class rather than instanceof, so a subclass instance never equals a plain
        // Table.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Table other = (Table) obj;
        if (cmmt == null) {
            if (other.cmmt != null) {
                return false;
            }
        } else if (!cmmt.equals(other.cmmt)) {
            return false;
        }
        // List.equals compares elements pairwise in order, so the same columns in a different
        // order make the tables unequal.
        if (columnList == null) {
            if (other.columnList != null) {
                return false;
            }
        } else if (!columnList.equals(other.columnList)) {
            return false;
        }
        if (indexList == null) {
            if (other.indexList != null) {
                return false;
            }
        } else if (!indexList.equals(other.indexList)) {
            return false;
        }
        if (linkList == null) {
            if (other.linkList != null) {
                return false;
            }
        } else if (!linkList.equals(other.linkList)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same five fields that equals compares, which keeps equal tables in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // When all five fields are null, every step multiplies by 31 and adds 0, so the result is
        // 31^5 = 28629151.
        int result = 1;
        result = prime * result + ((cmmt == null) ? 0 : cmmt.hashCode());
        result = prime * result + ((columnList == null) ? 0 : columnList.hashCode());
        result = prime * result + ((indexList == null) ? 0 : indexList.hashCode());
        result = prime * result + ((linkList == null) ? 0 : linkList.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }
}
