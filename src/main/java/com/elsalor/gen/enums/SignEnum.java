/*
 * Defines marker pairs that bracket regions in generated Java and XML files: each constant holds a
 * key, and getStartKey and getEndKey wrap it in a block comment or, for keys already shaped as XML
 * comments, insert 开始 or 结束 before the closing arrow.
 */
package com.elsalor.gen.enums;

public enum SignEnum {

        ClassMove("删除测试代码"),

        ClassImport("类包引入"),

        ClassComment("类注释"),

        ClassAddMethod("增加方法"),

        ClassAuto("自动生成代码"),

        /**
         * Shares its key with ClassAuto and the next four constants, so all of them produce
         * identical marker text.
         */
        EntityColumn("自动生成代码"),

        PageReqColumn("自动生成代码"),

        Controller("自动生成代码"),

        ServiceAuto("自动生成代码"),

        RestServiceImplAuto("自动生成代码"),

        VueAddMethod("自动增加方法"),

        MapperXmlAuto("<!-- 自动生成代码 -->"),

        MapperXmlMove("<!-- 删除测试代码 -->"),

        MapperXmlAddMethod("<!-- 自动添加方法 -->");

        private String key;

        SignEnum(String key) {
                this.key = key;
        }

        public String getStartKey() {
                if(this == ClassComment) {
                        return "/***";
                }else if(key.startsWith("<!--")) {
                        return key.replace(" -->", "开始 -->");
                }else {
                        return "/*=== "+ key + " 开始 ===*/";
                }
        }

        public String getEndKey() {
                if(this == ClassComment) {
                        return " ***/";
                }else if(key.startsWith("<!--")) {
                        return key.replace(" -->", "结束 -->");
                }else {
                        return "/*=== "+ key + " 结束 ===*/";
                }
        }
}
