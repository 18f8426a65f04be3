/*
 * Holds stateless helpers for the generators. They turn snake_case table and column names into
 * class names, and map between stored column type codes, SQL type names, ClnType codes and
 * FormType codes. They also trim trailing commas from built text and add import names to a list
 * without duplicates.
 */
package com.elsalor.gen;

import cn.hutool.core.util.CharUtil;
import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.core.enums.BaseEnum;
import com.elsalor.gen.enums.ClnType;
import com.elsalor.gen.enums.FormType;
import com.elsalor.tpl.entity.Column;

import java.util.List;

public class AutoUtil {

	/**
	 * Example: "sys_user" becomes "SysUser" through getBean, then "sysUser".
	 */
	public static final String firstLowerBean(String tblNam) {
        return StrUtil.lowerFirst(getBean(tblNam));
	} 	
    /**
     * Returns null for a null or empty name. The first character is upper-cased, and each
     * underscore is dropped while the character after it is upper-cased.
     */
    public static final String getBean(String name) {
		if (name != null && name.length() > 0) {
			int len = name.length();
			StringBuffer buffer = new StringBuffer(len + 3);
			
			if (Character.isLowerCase(name.charAt(0))) {
				buffer.append(Character.toUpperCase(name.charAt(0)));
			} else {
				buffer.append(name.charAt(0));
			}
					
			// Example: "sys_user" appends 'S', 'y', 's', then 'U' for the "_u" pair, then 'e',
			// 'r', giving "SysUser". A digit after an underscore stays unchanged, so "col_1" gives
			// "Col1".
			for (int i = 1; i < len; i++) {
				// 碰到了下划线,则后面的字符大写
				if (name.charAt(i) == '_') {
					// The character after the underscore is read without a bounds check, so a name
					// must not end in '_'. hasSpecialNumber reports such names.
					buffer.append(Character.toUpperCase(name.charAt(i + 1)));
					// Skips the character that was just appended in upper case.
					i++;  
				} else {
					buffer.append(name.charAt(i));
				}
			}
			
			return buffer.toString();
		}
		return null;
	}
    
    /**
     * Returns true when some underscore after index 0 is the last character or is followed by a
     * digit. Examples: "a_" and "a_1" give true, "a_b" gives false, and null or empty gives false.
     */
    public static final boolean hasSpecialNumber(String name) {
        if (name != null && name.length() > 0) {
            for (int i = 1, len = name.length(); i < len; i++) {
                // 下划线在末尾或后面跟着数字
                if (name.charAt(i) == '_') {
                    if (i + 1 >= len || i + 1 < len && CharUtil.isNumber(name.charAt(i + 1))) {
                        return true;  
                    }
                } 
            }
            return false; 
        }
        return false;
    }
    
    /**
     * Removes one trailing ", ", ",\n" or "," in place and returns the same buffer. Example: "a,
     * b, " becomes "a, b". An empty buffer is returned unchanged.
     */
    public static final StringBuffer moveLastDot(final StringBuffer buffer) {
		if (buffer.length() <= 0) {
			return buffer;
		}

		// The two-character checks come first so that the separator is removed together with its
		// comma.
		if (buffer.charAt(buffer.length() - 1) == ' ' && buffer.charAt(buffer.length() - 2) == ',') {
			buffer.setLength(buffer.length() - 2); 
		} else if (buffer.charAt(buffer.length() - 1) == '\n' && buffer.charAt(buffer.length() - 2) == ',') {
			buffer.setLength(buffer.length() - 2); 
		} else if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.setLength(buffer.length() - 1); 
		}
		return buffer;
	}   
    
    /**
     * Maps the stored type code to a SQL type name. A null, negative or unlisted code gives "".
     */
    public static final String getSqlType(Column column) {
        final Integer type = column.getType();
        if (type == null || type < 0) {
            return "";
        }
        switch (type) {
            case 1:
                // Example: length 255 gives "char" and length 256 gives "varchar".
                if(column.getLength()<256){
                    return "char";
                } else {
                    return "varchar";
                }
            case 2:
            	return "tinyint";
            case 3:
                return "int";
            case 4:
                return "bigint";
            case 5:
                return "float";
            case 6:
                return "double";
            case 7:
                return "decimal";
			case 8:
				return "datetime";
			case 9:
				return "text";
			case 10:
				return "mediumtext";
            default:
                return "";
        }
    }
    
    /**
     * This is close to the reverse of getSqlType, but it loses some detail. tinyint gives BOOLEAN
     * only at length 1 and otherwise gives INTEGER, like int. date and timestamp collapse to DATE.
     * Empty or unknown types give 0.
     */
    public static final int getTypeBySql(String sqlType, int len) {
		if (StrUtil.isEmpty(sqlType)) {
			return 0;
		}

		// Lower-casing makes "VARCHAR" and "varchar" hit the same case. A name with a size suffix,
		// such as "varchar(32)", matches no case and gives 0.
		sqlType = sqlType.toLowerCase();
		switch (sqlType) {
			case "char":
			case "varchar":
				return ClnType.STRING.code();
			case "tinyint":
				if (len == 1) {
					return ClnType.BOOLEAN.code();
				}
				return ClnType.INTEGER.code();
			case "int":
				return ClnType.INTEGER.code();
			case "bigint":
				return ClnType.LONG.code();
			case "float":
				return ClnType.FLOAT.code();
			case "double":
				return ClnType.DOUBLE.code();
			case "decimal":
				return ClnType.DECIMAL.code();
			case "datetime":
			case "date":
			case "timestamp":
				return ClnType.DATE.code();
			case "text":
			case "tinyblob":
				return ClnType.TEXT.code();
			case "longtext":
			case "mediumtext":
				return ClnType.BLOB.code();
		}

		return 0;
	}

	/**
	 * The checks run in order. An "_id" suffix wins before length is looked at. Then above 512
	 * gives RICH_TEXT, 256..512 gives MUL_INPUT, and the rest gives INPUT.
	 */
	public static final int getFormTypeBySql(String name, String sqlType, int len) {
		// Returns 0 when the name or the SQL type is empty, or when the type is not listed below.
		if (StrUtil.isEmpty(name) || StrUtil.isEmpty(sqlType)) {
			return 0;
		}
		
		sqlType = sqlType.toLowerCase();
		switch (sqlType) {
			case "char":
			case "varchar":
				// Example: "dept_id" as varchar(600) gives SELECT, because this check runs before
				// the length checks.
				if (name.endsWith("_id")) {
					return FormType.SELECT.code();
				}

				if (len > 512) {
					return FormType.RICH_TEXT.code();
				}

				if (len > 255) {
					return FormType.MUL_INPUT.code();
				}

				return FormType.INPUT.code();
			case "tinyint":
				return FormType.RADIO.code();
			case "int":
			case "bigint":
			case "float":
			case "double":
			case "decimal":
				return FormType.NUMBER.code();
			// date and datetime map to different form types, and timestamp is not listed here, so
			// it gives 0.
			case "date":
				return FormType.DATE.code();
			case "datetime":
				return FormType.TIME.code();
			case "text":
			case "mediumtext":
				return FormType.MUL_INPUT.code();
			default:
				return 0;
		}

	}

    /**
     * The match is an exact, case-sensitive comparison of names, delegated to BaseEnum.hasAny.
     */
    public static boolean hasColumn(List<Column> columns, String colName) {
        return BaseEnum.hasAny(columns, item -> item.getName().equals(colName));
    }

    /**
     * Does nothing when either argument is null. Adds the name only if it is absent, so a list
     * filled only through these methods has no duplicates.
     */
    public static final void toImports(List<String> imports, String newImport) {
        if (imports == null || newImport == null) {
            return;
        }
        if (!imports.contains(newImport)) {
            imports.add(newImport);
        }
    }

	/**
	 * Stores Class.getName, so a nested class appears in binary form with '$'.
	 */
	public static final void toImports(List<String> imports, Class newImport) {
		if (imports == null || newImport == null) {
			return;
		}
		if (!imports.contains(newImport.getName())) {
			imports.add(newImport.getName());
		}
	}
	public static void main(String[] args) {
	}

 

}
