/*
 * Enumerates the artifacts the generator produces for one table, tying each to a description, an
 * output file name and a target directory. getName derives the file name from the class name;
 * getSrcPath gives a directory in a single-module layout and getPath one in a multi-module layout
 * chosen by the project type from ProjectTypeEnum. get runs the naming backwards to recognise
 * which artifact an existing file is, and isInterface flags Feign and RestService.
 */
package com.elsalor.gen.enums;

import cn.hutool.core.util.StrUtil;

import com.elsalor.tpl.enums.ProjectTypeEnum;

import java.io.File;

/**
 * 模板枚举
 */
public enum TplEnum{

    /******SQL语句******/
    SQL("SQL语句"),

    /******对应数据库表实体类******/
    Entity("数据实体类"),

    Enums("数据实体枚举类"),

    Feign("远程调用Feign类"),

    FeignFallback("远程调用Feign类熔断错误类"),

    Service("服务业务逻辑接口"),

    ServiceImpl("服务业务逻辑实现"),

    RestImpl("业务逻辑接口实现"),

    RestService("业务逻辑接口实现"),

    RestServiceImpl("业务逻辑接口实现"),

    Mapper("数据库操作接口"),

    MapperXml("数据库操作XML"),

    Controller("Restfull接口"),

    VueHtml("vue前端界面"),

    VbenVue3("vben-admin界面"),

    VbenAdmin("vben-admin界面"),

    PageReq("Entity分页请求");

    /**
     * Display label only; RestImpl, RestService and RestServiceImpl share one text, as do VbenVue3
     * and VbenAdmin.
     */
    private final String cmmt;

    TplEnum(String cmmt){
        this.cmmt = cmmt;
    }

    public String getCmmt() {
        return cmmt;
    }

    /**
     * For Order, Entity and SQL give Order.java, Enums OrderTypeEnum.java, MapperXml
     * OrderMapper.xml, the three Vue constants order.vue, and the rest append the constant name,
     * so ServiceImpl gives OrderServiceImpl.java.
     */
    public String getName(String tplClassName) {
        if(this == Entity || this == SQL) {
            return tplClassName +".java";
        }else if(this == Enums) {
            return tplClassName +"TypeEnum.java";
        }else if(this == MapperXml) {
            return tplClassName +"Mapper.xml";
        }else if(this == VueHtml || this == VbenAdmin || this == VbenVue3) {
            return StrUtil.lowerFirst(tplClassName) +".vue";
        }else {
            return tplClassName + this + ".java";
        }
    }
    /**
     * Paths are relative and end with a slash; for ("shop","order") Service gives
     * src/main/java/com/shop/order/service/, while SQL and the Vue constants return null.
     */
    public String getSrcPath(String project,String module){
        switch (this){
            case Entity:
                return String.format("src/main/java/com/%s/%s/entity/",project,module);

            case PageReq:
                return String.format("src/main/java/com/%s/%s/dto/",project,module);

            case Enums:
                return String.format("src/main/java/com/%s/%s/enums/",project,module);

            case Feign:
                return String.format("src/main/java/com/%s/%s/feign/",project,module);

            case FeignFallback:
                return String.format("src/main/java/com/%s/%s/feign/fallback/",project,module);

            case Service:
                return String.format("src/main/java/com/%s/%s/service/",project,module);

            case ServiceImpl:
                return String.format("src/main/java/com/%s/%s/service/impl/",project,module);

            case RestImpl:
                return String.format("src/main/java/com/%s/%s/rest/",project,module);

            case RestService:
                return String.format("src/main/java/com/%s/%s/rest/service/",project,module);

            case RestServiceImpl:
                return String.format("src/main/java/com/%s/%s/rest/service/impl/",project,module);

            case Mapper:
                return String.format("src/main/java/com/%s/%s/mapper/",project,module);

            case MapperXml:
                // The format has no placeholders, so project and module are ignored and every
                // module shares this one resources directory.
                return String.format("src/main/resources/mybaits/",project,module);

            case Controller:
                return String.format("src/main/java/com/%s/%s/api/",project,module);

            case SQL:
            case VueHtml:
            case VbenAdmin:
            case VbenVue3:
            default:
                return null;
        }
    }
    /**
     * From ServiceImpl on, files always go to the project-module directory whatever the project
     * type, so ("shop",2,"order") gives shop-order/src/main/java/com/shop/order/service/impl/ for
     * ServiceImpl; SQL and the Vue constants return null.
     */
    public String getPath(String project,int projectType,String module){
        switch (this){
            // Entity, Feign, FeignFallback and Service use project-module only for a SPRING_BOOT
            // projectType, else project-facade; ("shop",2,"order") gives
            // shop-facade/src/main/java/com/shop/order/entity/.
            case Entity:
                return String.format("%s-%s/src/main/java/com/%s/%s/entity/",project, projectType == ProjectTypeEnum.SPRING_BOOT.code() ? module : "facade",project,module);

            case Feign:
                return String.format("%s-%s/src/main/java/com/%s/%s/feign/",project, projectType == ProjectTypeEnum.SPRING_BOOT.code() ? module : "facade",project,module);

            case FeignFallback:
                return String.format("%s-%s/src/main/java/com/%s/%s/feign/fallback/",project, projectType == ProjectTypeEnum.SPRING_BOOT.code() ? module : "facade",project,module);

            case Service:
                return String.format("%s-%s/src/main/java/com/%s/%s/service/",project, projectType == ProjectTypeEnum.SPRING_BOOT.code() ? module : "facade",project,module);

            case ServiceImpl:
                return String.format("%s-%s/src/main/java/com/%s/%s/service/impl/",project,module,project,module);

            case RestImpl:
                return String.format("%s-%s/src/main/java/com/%s/%s/rest/",project,module,project,module);

            case RestService:
                return String.format("%s-%s/src/main/java/com/%s/%s/rest/service/",project,module,project,module);

            case RestServiceImpl:
                return String.format("%s-%s/src/main/java/com/%s/%s/rest/service/impl/",project,module,project,module);

            case Mapper:
                return String.format("%s-%s/src/main/java/com/%s/%s/mapper/",project,module,project,module);

            case MapperXml:
                // Only the first two arguments fill placeholders and the rest are ignored, giving
                // shop-order/src/main/resources/mybaits/ for ("shop","order").
                return String.format("%s-%s/src/main/resources/mybaits/",project,module,project,module);

            case Controller:
                return String.format("%s-%s/src/main/java/com/%s/%s/api/",project,module,project,module);

            case SQL:
            case VueHtml:
            case VbenAdmin:
            case VbenVue3:
            default:
                return null;
        }
    }

    /**
     * Constants are tried in declaration order and the first name that ends the file name wins, so
     * reordering constants changes the result. SQL has no file of its own and is skipped, as its
     * name is the entity's.
     */
    public static final TplEnum get(String  tplClassName,File file) {
        // Rejects null, directories and missing paths before the name is read.
        if(file == null || !file.isFile() || !file.exists()) {return null;}
        for (TplEnum tfe : TplEnum.values()) {
            // The three Vue constants share one name, so any order.vue file resolves to VueHtml,
            // the first of them.
            if(tfe != SQL && file.getName().endsWith(tfe.getName(tplClassName))) {
                return tfe;
            }
        }
        return null;
    }

    /**
     * True only for Feign and RestService; a null argument gives false.
     */
    public static final boolean isInterface(TplEnum tplEnum) {
        return tplEnum != null && (tplEnum == Feign || tplEnum == RestService);
    }
}
