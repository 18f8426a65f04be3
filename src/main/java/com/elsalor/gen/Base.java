/*
 * Serves as the base of the code generators. The constructor collects a table's project, module,
 * columns, indexes and links, reads the starting text, and derives the source and target package
 * names. The starting text is the existing destination file if there is one, and a classpath
 * template otherwise. For a new file only, doReplace runs the move, class-name, comment and import
 * passes in that order, and each pass rewrites names or marker blocks in the text. Subclasses call
 * super.doReplace, then apply their own marker passes through the shared static replace and add
 * names to imports.
 */
package com.elsalor.gen;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.elsalor.framework.biz.rest.ApiBizRest;
import com.elsalor.framework.core.base.Result;
import com.elsalor.gen.enums.SignEnum;
import com.elsalor.gen.enums.TplEnum;
import com.elsalor.tpl.entity.Column;
import com.elsalor.tpl.entity.Index;
import com.elsalor.tpl.entity.Link;
import com.elsalor.tpl.entity.Module;
import com.elsalor.tpl.entity.Project;
import com.elsalor.tpl.entity.Table;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Base implements Auto {
    protected final static Logger logger = LoggerFactory.getLogger(Base.class);
    /**
     * Parent of Result's package. Result sits in com.elsalor.framework.core.base, so this is
     * "com.elsalor.framework.core".
     */
    protected final static String corePackage = Result.class.getPackage().getName().substring(0, Result.class.getPackage().getName().lastIndexOf("."));
    /*部分是原项目, 一部分是生成的目录*/
    protected boolean destFileExist = false;
    /**
     * Fully qualified names. replaceImports writes only those whose import line is not already in
     * the text.
     */
    protected List<String> imports = new ArrayList<>();
    protected String tplProject = "fxu";
    protected String tplClass = "";
    protected String tplPackage = "";
    protected String thisPackage = "";
    protected String destProject = "";
    /*原项目的模块名, 被生成模块名*/
    protected String tplModule;
    /**
     * The module name with '/' turned into '.', for example "sys/user" becomes "sys.user". It
     * stays null when the table has no module.
     */
    protected String thisModule;

    /*已生成文件或模板的内容*/
    protected String fileTxt;

    protected String tableBean;
    /**
     * Name of the primary key column, "id" when none is found.
     */
    protected String priKeyCln;
    protected Table table;
    protected Module module;
    protected TplEnum tplEnum;
    protected Project project;
    protected List<Column> columns;
    protected List<Index> indexs ;
    protected List<Link> links;


    public Base(Table table, TplEnum tplEnum, File destFile) {
        this.table = table;
        this.tplEnum = tplEnum;
        this.project = table.getProject();
        this.module = table.getModule();
        // links is never null, while indexs and columns hold whatever the table returns.
        this.links = table.getLinkList() == null ? new ArrayList<>() : table.getLinkList();
		this.indexs = table.getIndexList();
        this.columns = table.getColumnList();
        this.priKeyCln = getPriKeyClnName(columns);
		if (this.module != null) {
			this.thisModule = this.module.getName().replace("/", ".");
		}
        if (this.project != null) {
            this.tplClass = this.project.getTplClass();
            this.destProject = this.project.getDstProject();
            this.tplModule = this.project.getTplModule();
            tplPackage = "";
            fileTxt = "";
            // An existing destination file is read as UTF-8 and later left unchanged by doReplace.
            // Otherwise the template is read as UTF-8 too. SQL reads neither, so
            // fileTxt and tplPackage stay "".
            destFileExist = (destFile != null && destFile.exists());
            if (destFileExist && tplEnum != TplEnum.SQL) {
                fileTxt = FileUtil.readUtf8String(destFile);
            } else if (tplEnum != TplEnum.SQL) {
                fileTxt = FileUtil.readString(getTplUrl(tplEnum), StandardCharsets.UTF_8); 
            } 
            // For SQL, fileTxt is still "", so tplPackage and thisPackage become "".
            tplPackage = getPackage(fileTxt);
            // The match needs dots on both sides. Example: "com.elsalor.user.entity" with tplProject
            // fxu, tplModule user, destProject shop and thisModule order gives
            // "com.shop.order.entity".
            thisPackage = tplPackage.replace("." + this.project.getTplProject() + "." + this.tplModule + ".", "." + this.destProject + "." + this.thisModule + ".");
           
        }
		// Example: table "sys_user" gives "SysUser", which replaceClass puts in place of tplClass.
		this.tableBean = AutoUtil.getBean(table.getName());
	}

	/**
	 * The three Vue variants use fixed template files. Every other kind is looked up under tpl/ by
	 * the name tplEnum derives from tplClass.
	 */
	public URL getTplUrl(TplEnum tplEnum) {
		if (tplEnum == TplEnum.VueHtml) {
			return Base.class.getClassLoader().getResource("tpl/index.vue");
		} 
        if (tplEnum == TplEnum.VbenAdmin) {
			return Base.class.getClassLoader().getResource("tpl/vbenAdmin.vue");
		} 
		if (tplEnum == TplEnum.VbenVue3) {
			return Base.class.getClassLoader().getResource("tpl/vbenVue3.vue");
		} 
		String tplClassName = tplEnum.getName(tplClass);
		return Base.class.getClassLoader().getResource("tpl/" + tplClassName);
	}

    /**
     * Picks the template subfolder by layer: facade for entity, enum, feign and service types;
     * rest for rest and controller types; service for the implementation and mapper types. Any
     * other kind gives null.
     */
    private String getTplPath(TplEnum tplEnum) {
        switch (tplEnum) {
            case Entity:
            case Enums:
            case Feign:
            case FeignFallback:
            case Service:
                return project.getTplPath() + project.getTplFacade();
            case RestImpl:
            case RestService:
            case RestServiceImpl:
			case Controller:
                return project.getTplPath() + project.getTplRest();
			case ServiceImpl:  
			case Mapper:
			case MapperXml:   
				return project.getTplPath() + project.getTplService();
        }
        return null;
    }

    @Override
    public  String doReplace() {
        String fileTxt = this.fileTxt;
        if (!destFileExist) {
            fileTxt = replaceMove(fileTxt);
            fileTxt = replaceClass(fileTxt);
            fileTxt = replaceComment(fileTxt);
            fileTxt = replaceImports(fileTxt, true);
        }

        return fileTxt;
    }

    /**
     * Fixed strings are first swapped for {{...}} tokens so that the module and project renames
     * cannot touch them: the biz and core packages, ".<tplProject>.core." and the Spring Cloud
     * names. The remote and service URLs are tokenised too, so they are rebuilt from tableBean and
     * thisModule.
     */
    protected String replaceClass(final String txt) {
        String newTxt = txt;
        String bizPackage = ApiBizRest.class.getPackage().getName().substring(0, ApiBizRest.class.getPackage().getName().lastIndexOf("."));
        newTxt = newTxt.replace(bizPackage, "{{BIZ_PACKAGE}}");
        newTxt = newTxt.replace(corePackage, "{{CORE_PACKAGE}}");
		newTxt = newTxt.replace("." + this.project.getTplProject() + ".core.", "{{CORE_PROJECT_MODULE}}");
		newTxt = newTxt.replace("org.springframework.cloud", "{{SPRING_FW_CLOUD}}");
		newTxt = newTxt.replace("spring-cloud", "{{SPRING_CLOUD}}");

        // Example: with tplClass "Demo" and tableBean "SysUser", "/remote/demo" becomes
        // "/remote/sysUser" once restored.
        newTxt = newTxt.replace("/remote/" + StrUtil.lowerFirst(tplClass), "{{REMOTE-URL}}");

        newTxt = newTxt.replace("\"" + tplModule + "-service\"", "{{SERVICE-URL}}");

        newTxt = newTxt.replace("." + this.tplModule, "{{MODULE}}");
        newTxt = newTxt.replace("." + this.project.getTplProject(), "{{PROJECT}}");

        // The upper-case form is replaced before the lower-first form. Example: "DemoService"
        // becomes "SysUserService" and "demoService" becomes "sysUserService".
        newTxt = newTxt.replace(tplClass, tableBean);
        newTxt = newTxt.replace(StrUtil.lowerFirst(tplClass), StrUtil.lowerFirst(tableBean));

		newTxt = newTxt.replace("{{REMOTE-URL}}", "/remote/" + StrUtil.lowerFirst(tableBean));
		newTxt = newTxt.replace("{{SERVICE-URL}}", "\"" + thisModule + "-service\"");
        newTxt = newTxt.replace("{{MODULE}}", "." + this.thisModule);
        newTxt = newTxt.replace("{{PROJECT}}", "." + this.destProject);

        newTxt = newTxt.replace("{{CORE_PROJECT_MODULE}}", "." + this.project.getTplProject() + ".core.");
        newTxt = newTxt.replace("{{SPRING_FW_CLOUD}}", "org.springframework.cloud");
        newTxt = newTxt.replace("{{SPRING_CLOUD}}", "spring-cloud");

        newTxt = newTxt.replace("{{CORE_PACKAGE}}", corePackage);
        newTxt = newTxt.replace("{{BIZ_PACKAGE}}", bizPackage);

		return newTxt;
    }

    /**
     * With an empty value, the marked block and both markers are removed. No log is written when
     * the markers are absent.
     */
    protected String replaceMove(final String txt) {
        return replace(txt, SignEnum.ClassMove, new StringBuffer());
    }

    /**
     * With isClean true, the new import lines replace the ClassImport block and its markers.
     * Otherwise they are inserted just before the class comment's start key, and only if there are
     * any.
     */
    protected String replaceImports(final String txt, boolean isClean) {
        StringBuffer buffer = new StringBuffer();
        String newTxt = txt;
        for (String im : imports) {
            if (!newTxt.contains("import " + im)) {
                buffer.append("import ").append(im).append(";\n");
            }
        }
        if (isClean) {
            newTxt = replace(newTxt, SignEnum.ClassImport, buffer);
        } else if (buffer.length() > 0) {
            newTxt = newTxt.replace(SignEnum.ClassComment.getStartKey(), buffer + "\n" + SignEnum.ClassComment.getStartKey());
        }

        return newTxt;
    }

    /**
     * Builds the class comment lines with \r\n endings and today's date in yyyy-MM-dd form, then
     * writes them into the ClassComment block.
     */
    protected String replaceComment(final String txt) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" * <p>").append(project.getCompany()).append("</p>\r\n");
        buffer.append(" * ").append(table.getCmmt()).append("表：[").append(table.getName()).append("]的").append(tplEnum.getCmmt()).append("\r\n");
        buffer.append(" * @author ").append(project.getAuthor()).append("\r\n");
        buffer.append(" * @since ").append(DateUtil.today()).append("\r\n");
        return replace(txt, SignEnum.ClassComment, buffer);
    }

    /**
     * Uses the first start key and the first end key in the text, so an end key placed before the
     * start key prevents a match. The text between them is replaced by the start key plus "\r\n"
     * plus the value, and because String.replace is used, any identical copy of that span
     * elsewhere changes too.
     */
    protected static String replace(final String txt, SignEnum re, StringBuffer value) {
        String newTxt = txt;
        String startKey = re.getStartKey();
        String endKey = re.getEndKey();
        int start = txt.indexOf(startKey);
        int end = txt.indexOf(endKey);
        if (start > -1 && end > -1 && start < end) {
            newTxt = newTxt.replace(newTxt.substring(start, end), startKey + "\r\n" + value);
            // 删除 start key end key
            if (re == SignEnum.ClassMove || re == SignEnum.MapperXmlMove || re == SignEnum.ClassImport || re == SignEnum.PageReqColumn || re == SignEnum.Controller) {
                newTxt = newTxt.replace(startKey + "\r\n", "");
                newTxt = newTxt.replace(startKey + "\n", "");
                newTxt = newTxt.replace(endKey, "");
            }
        } else if (re != SignEnum.ClassMove && re != SignEnum.MapperXmlMove) {
            logger.info(String.format("找不到关键词{%s}=>{%d},{%s}=>{%d}", startKey, start, endKey, end));
        }

        return newTxt;
    }

    // 根据模块,拿到包名
    public String getTablePackage(Table table) {
        String tblModule = table.getModule().getName().replace("/", ".");
        String tmp = this.tplPackage.replace("." + this.project.getTplProject() + ".", "." + this.destProject + ".");
        if (destFileExist) {
            return tmp.replace("." + this.thisModule + ".", "." + tblModule + ".");
        }

        return tmp.replace("." + this.tplModule + ".", "." + tblModule + ".");
    }

    /**
     * Example: module "sys" and linked table "sys_role" give "sysRole". That starts with "sys", so
     * the result is "role". Without that prefix, the full lower-camel name is returned.
     */
    public String getLinkPropName(Link link) {
        String linkTableModule = link.getLinkTable().getModule().getName() ;
		String linkTableName = AutoUtil.firstLowerBean(link.getLinkTable().getName());
        if (linkTableName.startsWith(linkTableModule)) {
            return StrUtil.lowerFirst(linkTableName.substring(linkTableModule.length()));
        } else {
            return linkTableName;
        }
    }

    /**
     * Uses the first "package " and the first ';' anywhere in the text. If a ';' comes before the
     * package clause, or either is missing, the result is "".
     */
    public String getPackage(String fileTxt) {
        int start = fileTxt.indexOf("package ");
        int end = fileTxt.indexOf(";");
        if (start > -1 && end > start) {
            return fileTxt.substring(start + "package ".length(), end);
        }

        return "";
    }


    /**
     * A null Boolean counts as false.
     */
    public static boolean isTrue(Boolean bool) {
        return bool != null && bool;
    }

    /**
     * Returns the first column named "id", or the first whose comment is exactly "自增ID" or "UUID".
     */
    public Column getPriKeyColumn(List<Column> columns) {
        return CollUtil.findOne(columns, column ->
			"id".equals(column.getName()) || column.getCmmt().equals("自增ID") || column.getCmmt().equals("UUID"));
    }
    public String getPriKeyClnName(List<Column> columns) {
        Column cln = getPriKeyColumn(columns);
        return cln == null ? "id" : cln.getName();
    }
 
}
