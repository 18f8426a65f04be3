/*
 * Generates a controller class from the Controller template. After the base passes, the
 * PageReqColumn block is filled with one query call per searchable column, and two more per range
 * column. The @Api tag is set from the table comment. The first @RequestMapping is rewritten to
 * /api/ followed by the table's lower-camel name.
 */
package com.elsalor.gen;

import cn.hutool.core.util.StrUtil;

import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.QueryType;
import com.elsalor.gen.enums.SignEnum;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Table;

import java.io.File;

public final class Controller extends Base {
	
	public Controller(Table table, File destFile) {
		super(table, TplEnum.Controller, destFile);
	}

	@Override
	public String doReplace() {
		String fileTxt = super.doReplace();

		final StringBuffer buffer = getQuery();
		fileTxt = replace(fileTxt, SignEnum.PageReqColumn, buffer);

		fileTxt = fileTxt.replace("@Api(tags = \"测试接口\")", "@Api(tags = \"" + table.getCmmt() + "接口\")");
		String reqNew = "@RequestMapping(\"/api/" + AutoUtil.firstLowerBean(table.getName()) + "\")";
		// The span runs from the first "@RequestMapping(" through the first quote-and-parenthesis
		// in the whole text, both closing characters included.
		String reqStartRep = fileTxt.substring(fileTxt.indexOf("@RequestMapping("), fileTxt.indexOf("\")") + 2);
		fileTxt = fileTxt.replace(reqStartRep, reqNew);

		return fileTxt;
	}

	// 非查询
	public static boolean isNotQuery(Column cln) {
		ClnType clnType = ClnType.find(cln.getType());
		return clnType == ClnType.TEXT || clnType == ClnType.BLOB || cln.getLength() > 255;
	}

	private StringBuffer getQuery() {
		StrBuf buffer = new StrBuf();
		for (Column column : columns) {
			// 非查询字段
			if (isNotQuery(column) || column.getName().endsWith("_ids") || column.getName().endsWith("s") && (column.getCmmt().endsWith("集合") || column.getCmmt().endsWith("集"))) {
				continue;
			}
			String type = "eq";
			String code = "";
			String clnName = AutoUtil.getBean(column.getName());
			// Only LIKE and RIGHT_LIKE change the default eq. Range query types keep eq for this
			// first line.
			QueryType queryType = QueryType.find(column.getQueryType());
			if (queryType == QueryType.LIKE) {
				type = "like";
			} else if (queryType == QueryType.RIGHT_LIKE) {
				type = "likeRight";
			}
			// An enum-backed column imports its enum from the core enums package, unless the enum
			// name starts with tableBean. In that case it comes from the table's own package, for
			// example "com.shop.sys.entity" gives "com.shop.sys.enums.SysUserStatus".
			if (!StrUtil.isEmpty(column.getLimits())) {
				String enumName = Entity.getEnumName(this.tableBean, column);
				if (!enumName.startsWith(this.tableBean)) {
					AutoUtil.toImports(imports, corePackage + ".enums." + enumName);
				} else {
					AutoUtil.toImports(imports, this.thisPackage.replace(".entity", ".enums.") + enumName);
				}
				// The generated line compares the enum's code(), and passes null when the request
				// value is null.
				code = " == null ? null : req.get" + clnName + "().code()";
			}
			// Each line names the query method, the bean getter for the column, the request getter
			// and the optional enum suffix.
			buffer.append(2, "sQuery.{1}({2}::get{3}, req.get{3}(){4});", type, this.tableBean, clnName, code);
			// Ranges add two bounds. The Start or Min field uses gt/ge and the End or Max field
			// uses lt/le. The "not equals" form is the exclusive one.
			if (queryType == QueryType.RANGE_NOT_EQUALS || queryType == QueryType.RANGE_EQUALS) {
				// Example: date column "create_time" with RANGE_EQUALS adds ge against
				// getCreateTimeStart and le against getCreateTimeEnd. Columns that are not date,
				// number or decimal get only the line above.
				if (column.isDate() || column.isNumber() || column.isDecimal()) {
					String newName = column.isDate() ? "Start" : "Min";
					type = queryType == QueryType.RANGE_NOT_EQUALS ? "gt" : "ge";
					buffer.append(2, "sQuery.{1}({2}::get{3}, req.get{4}(){5});", type, this.tableBean, clnName, clnName + newName, code);
					newName = column.isDate() ? "End" : "Max";
					type = queryType == QueryType.RANGE_NOT_EQUALS ? "lt" : "le";
					buffer.append(2, "sQuery.{1}({2}::get{3}, req.get{4}(){5});", type, this.tableBean, clnName, clnName + newName, code);
				}
			}
		}

		return buffer.toBuffer();
	}
}
