/*
 * Wraps a StringBuffer with helpers for writing generated source: indented lines, {n} placeholder
 * substitution and trimming of one trailing separator. One indent level is four spaces, or two
 * when Vue mode is set in the constructor. Mutating methods are synchronized and return this for
 * chaining.
 */
package com.elsalor.gen;

import javax.validation.constraints.NotNull;

/**
 * 拼接字符串帮助类
 */
public class StrBuf {
    
    private StringBuffer buffer = new StringBuffer();
    private final static String ONE_TAB = "    ";
    private final static String VUE_ONE_TAB = "  ";
    private boolean isVue = false;
    
    public StrBuf() {
    }
    
    public StrBuf(@NotNull Object object) {
        this.buffer.append(object);
    }
    
    public StrBuf(boolean isVue) {
        this.isVue = isVue;
    }
    
    public StrBuf(boolean isVue, @NotNull Object object) {
        this.isVue = isVue;
        this.buffer.append(object);
    }
    
    public synchronized StrBuf append(Object line) {
        this.buffer.append(line);
        return this;
    }
    
    public int length() {
        return this.buffer.length();
    }
    
    public synchronized StrBuf append(int tab, @NotNull Object format, Object... args) {
        // Each call writes one full line: indent, formatted text, then a newline.
        this.buffer.append(tabStr(tab)).append(format(format, args)).append("\n");
        return this;
    }
    
    public synchronized StrBuf replace(@NotNull CharSequence target, @NotNull CharSequence replacement) {
        // The buffer object is replaced, so a StringBuffer obtained earlier from toBuffer no
        // longer reflects later changes.
        this.buffer = new StringBuffer(this.buffer.toString().replace(target, replacement));
        return this;
    }
    
    /**
     * 移除最后一位，可能是换行符，也可能是,
     */
    public synchronized StrBuf moveLast() {
        // The two-character pass runs first and may expose one more separator: "a,\n " loses "\n "
        // then ",", giving "a"; "a,\n" only loses the "\n".
        if (this.buffer.toString().endsWith("\n ") || this.buffer.toString().endsWith(", ")) {
            this.buffer.setLength(this.buffer.length() - 2);
        }
        if (this.buffer.toString().endsWith("\n") || this.buffer.toString().endsWith(",")) {
            this.buffer.setLength(this.buffer.length() - 1);
        }
        return this;
    }
    
    @Override
    public synchronized String toString() {
        return this.buffer.toString();
    }
    
    public synchronized StringBuffer toBuffer() {
        // Returns the live internal buffer, not a copy, so changes through it show up here.
        return this.buffer;
    }
    
    public String tabStr(int tab) {
        if (tab <= 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 1; i <= tab; i++) {
            buffer.append(isVue ? VUE_ONE_TAB : ONE_TAB);
        }
        return buffer.toString();
    }
    
    /**
     * Same indentation rule as the instance method, with the mode passed in.
     */
    public static String tabStr(int tab, boolean isVue) {
        if (tab <= 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 1; i <= tab; i++) {
            buffer.append(isVue ? VUE_ONE_TAB : ONE_TAB);
        }
        return buffer.toString();
    }
    
    /**
     * 字符串格式化占位符，替换{1}，{2}...占位符，占位符以1开始
     *
     * @param tpl
     *            需要格式化的文本，数字从{1}开始
     * @param args
     *            用于占位的文本集合
     * @return String 格式化后字符串
     */
    public static String format(final Object tpl, Object... args) {
        String temp = String.valueOf(tpl);
        if (args != null && args.length > 0) {
            int len = args.length;
            // {1} takes args[0], and so on; null arguments become empty text, and placeholders
            // without a matching argument stay as written.
            for (int i = 1; i <= len; i++) {
                temp = temp.replace("{" + i + "}", args[i - 1] == null ? "" : String.valueOf(args[i - 1]));
            }
        }
        return temp;
    }
    
}
