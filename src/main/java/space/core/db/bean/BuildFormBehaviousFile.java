/*
 * Writes one Java entity class per table. Every builder appends source text to formStr, and the
 * text is written out with a single write at the end. buildFile sets the order of sections:
 * package and imports, class header, clsInfo, the static mapping field, private fields, mapping
 * accessors, constructor and id methods, accessors, toString and the closing brace. Because all
 * builders append to the same formStr, a second buildFile call on one instance would repeat the
 * first class's text; BuildFileForMySQL therefore creates a new instance for each table. Names and
 * types come from Table, and the package, suffix and output folder come from VarsBean.
 */
package space.core.db.bean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import space.core.common.utils.DateTimeUtil;
import space.core.db.bean.base.ConstVars;
import space.core.db.bean.base.Table;
import space.core.db.bean.base.VarsBean;

/**
 * 生成文件的操作
 */
public class BuildFormBehaviousFile {
    // 文件输出流
    private BufferedWriter bwriter;

    // java 实体类文件字符串
    private String formStr = "";

    String behavStr = "";

    // 变量 封装其
    private VarsBean vb = null;

    /*
     * 2个制表符字符串 3个制表符字符串
     */
    private String tabs2, tabs3;

    /**
     * This constructor leaves vb, tabs2 and tabs3 null, so builders that read vb throw
     * NullPointerException and the tab strings come out as "null".
     */
    public BuildFormBehaviousFile() {

    }

    public BuildFormBehaviousFile(VarsBean vb) {

        this.vb = vb;
        // tabs2 is two copies of ConstVars.TABS and indents method bodies in the generated code.
        // tabs3 indents the statements inside the constructor's if block.
        tabs2 = repeatlyPrint(2, ConstVars.TABS);
        tabs3 = repeatlyPrint(3, ConstVars.TABS);
    }

    /**
     * 建立文件的操作， 内部会建立 相应的子目录。
     * 
     * @param tb
     *            表
     * @param vb
     *            变量封装器
     */
    public void buildFile(Table tb, VarsBean vb) {

        // 建立子目录
        buildDir(vb);

        // The file name is the output folder plus the normalized table name plus the normalized
        // suffix. buildClassPartStr builds the class name from the same two parts, so the public
        // class matches its file name. FileWriter creates the file here, so if a builder below
        // throws, the file is left empty.
        try {
            bwriter = new BufferedWriter(new FileWriter(new File(vb
                    .getClassFilePath()
                    + tb.getNormativetbName()
                    + tb.getNormativeString(vb.getJavaSuffix()) + ".java")));

            // 导包
            builFormpackageStr();
            // 创建类头
            buildClassPartStr(tb);
            // 类信息头
            buildClsHeader(tb);
            // 静态模块
            buildStaticStr(tb);
            // 私有变量与主键信息
            buildPrivateStr(tb);
            // 建立get Map
            buildGetSetMapStr(tb);
            // 构造函数与主键方法
            buildFormGetKeys(tb);
            // 建立 get set
            buildGetSetFunctionStr(tb);
            // toString
            buildToString(tb);
            // 类尾
            buildClassEnd();

            /* 输出 */
            bwriter.write(formStr);
            // The whole class is written only after every builder has finished.
            bwriter.flush();
            bwriter.close();
        } catch (Exception e) {

            throw new RuntimeException(e);
        } finally {

            try {
                // Calling close again after the close above has no effect on a BufferedWriter. It
                // matters when an exception skipped that close; any error from it is only printed.
                bwriter.close();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * 创建 类信息头
     * 
     * @param tb
     */
    public void buildClsHeader(Table tb) {

        // The generated clsInfo string embeds the generation time, so a regenerated class differs
        // here even when its table has not changed.
        formStr += "	public String clsInfo = \" SpaceCore Version 1.0; Date: "
                + DateTimeUtil.getNowDate("yyyy/MM/dd HH:mm") + "; \";\r\n\r\n";
    }

    /**
     * 创建 构造函数及主键相关方法
     */
    public void buildFormGetKeys(Table tb) {

        // The constructor and id methods are emitted only for tables with exactly one primary key.
        // Tables with no key or a composite key keep the default constructor, so their static
        // field mapping is never filled.
        if (tb.getPrimaryKeysList().size() == 1) {

            // 构造函数
            buildConstructorStr(tb);

            String getdbOjectIdmethodStr = "";
            String setdbOjectIdmethodStr = "";
            String getDbObjectIdNameStr = "";
            String getObjectIdNameStr = "";

            // If the key column has no recorded type, the four id methods are skipped, but the
            // constructor emitted above remains.
            if (tb.getTypeByFieldName(tb.getPrimaryKeysList().get(0)) != null) {
                // 构建 getDbObjectId方法
                getdbOjectIdmethodStr += "	public Long getDbObjectId() {\r\n";
                getdbOjectIdmethodStr += "		return get";
                getdbOjectIdmethodStr += tb.getNormativeFieldName((String) tb
                        .getPrimaryKeysList().get(0));
                getdbOjectIdmethodStr += "();\r\n	}\r\n\r\n";

                // 构建setDbObjectId
                setdbOjectIdmethodStr += "	public void setDbObjectId( ";
                // The setter's parameter type is element 1 of mappingType's result, the same Java
                // type used for the key field and its accessors.
                setdbOjectIdmethodStr += tb
                        .mappingType(tb.getTypeByFieldName((String) tb
                                .getPrimaryKeysList().get(0)))[1]
                        + " id " + ") {\r\n";
                setdbOjectIdmethodStr += "		set";
                setdbOjectIdmethodStr += tb.getNormativeFieldName((String) tb
                        .getPrimaryKeysList().get(0));
                setdbOjectIdmethodStr += "( id );\r\n";
                setdbOjectIdmethodStr += "	}\r\n\r\n";

                // 构建 getDbObjectIdName
                getDbObjectIdNameStr += "	public String getDbObjectIdName() {\r\n";
                getDbObjectIdNameStr += "		return \"";
                // getDbObjectIdName returns the raw lowercase column name. getObjectIdName returns
                // the property name produced by getNormativeStringFirstCharInLowerCase.
                getDbObjectIdNameStr += tb.getPrimaryKeysList().get(0);
                getDbObjectIdNameStr += "\";\r\n";
                getDbObjectIdNameStr += "	}\r\n\r\n";

                // 构建 getObjectIdName
                getObjectIdNameStr += "	public String getObjectIdName() {\r\n";
                getObjectIdNameStr += "		return \"";
                getObjectIdNameStr += tb
                        .getNormativeStringFirstCharInLowerCase((String) tb
                                .getPrimaryKeysList().get(0));
                getObjectIdNameStr += "\";\r\n";
                getObjectIdNameStr += "	}\r\n\r\n";

            }

            // 组合
            formStr += getdbOjectIdmethodStr
                    + setdbOjectIdmethodStr
                    + getDbObjectIdNameStr + getObjectIdNameStr;
        }
    }

    /**
     * Builds the generated no-argument constructor. It records the class name and table name
     * through PageBean setters, then fills the static FIELDS_MAPPING map only while it is still
     * empty, so the map is filled once and shared by all later instances.
     */
    private void buildConstructorStr(Table tb) {

        StringBuffer ConstructorStr = new StringBuffer();
        String className = tb.getNormativeString(tb.getTbName())
                + tb.getNormativeString(vb.getJavaSuffix());

        // 构造函数的头 ： 父类信息
        ConstructorStr.append("	public " + className + "() {\r\n" + tabs2
                + "super.setObjName(\"" + tb.getNormativetbName()
                + tb.getNormativeString(vb.getJavaSuffix()) + "\");\r\n" + tabs2
                + "super.setDbTableName(\"" + tb.getTbName() + "\");\r\n");

        // 对静态成员变量属性进行实例化
        String beanName = tb.getNormativeString(tb.getTbName())
                + tb.getNormativeString(vb.getJavaSuffix());

        // 检查是否需要初始化静态成员
        ConstructorStr.append(tabs2 + "if("
                + beanName.toUpperCase().toString()
                + "_FIELDS_MAPPING.size() == 0) {\r\n");

        // 表字段映射列表
        int i = 1;

        // 域名
        String fieldType = null;

        for (String fStr : tb.getFieldList()) {

            // Clob and Blob columns are recorded under those literal type names, and every other
            // column under its mapped Java type.
            fieldType = tb.getTypeByFieldName(fStr);
            if (tb.isClob(fieldType)) {
                fieldType = "Clob";
            } else if (tb.isBlob(fieldType)) {
                fieldType = "Blob";
            } else {
                fieldType = tb.mappingType(fieldType)[1];
            }

            if (i != 1 && i != tb.getFieldCount()) {

                // Each entry maps the lower-camel property name to an array holding the column
                // name, the property name and the type name. getFieldMappingItem casts these
                // arrays back to String[].
                ConstructorStr.append(tabs3
                        + beanName.toUpperCase().toString()
                        + "_FIELDS_MAPPING.put( \""
                        + tb.firstCharToLowerCase(tb.getNormativeString(fStr))
                        + "\", new String[] { \"" + fStr + "\", \""
                        + tb.getNormativeStringFirstCharInLowerCase(fStr)
                        + "\", \"" + fieldType + "\" });\r\n");
            } else {
                ConstructorStr.append(tabs3
                        + beanName.toUpperCase().toString()
                        + "_FIELDS_MAPPING.put( \""
                        + tb.firstCharToLowerCase(tb.getNormativeString(fStr))
                        + "\", new String[] { \"" + fStr + "\", \""
                        + tb.getNormativeStringFirstCharInLowerCase(fStr)
                        + "\", \"" + fieldType + "\" });\r\n");

            }

            i++;

        }

        // 检查是否需要初始化静态成员属性
        ConstructorStr.append(tabs2 + "}\r\n");

        // 构造函数的尾
        ConstructorStr.append("	}\r\n\r\n");

        // 填入构造函数字符串
        formStr += ConstructorStr.toString();
    }

    /**
     * 创建 包信息
     */
    public void builFormpackageStr() {

        // The generated source imports PageBean from this application, java.util.* for the HashMap
        // it declares, and java.sql.Timestamp.
        StringBuffer tempStr = new StringBuffer();
        // 包名
        tempStr.append("package " + vb.getPackageName()
                // 引用
                + ";\r\n"
                + "\r\n"
                + "import space.core.db.bean.base.PageBean;\r\n"

                + "import java.sql.Timestamp;\r\n" + "import java.util.*;\r\n"
                + "\r\n");

        formStr += tempStr;

    }

    /**
     * 类信息
     */
    public void buildClassPartStr(Table tb) {

        StringBuffer classPartStr = new StringBuffer();

        // The class is named from the same table and suffix parts as the file path in buildFile,
        // and it extends PageBean, whose setters the generated constructor calls.
        classPartStr.append("public class " + tb.getNormativetbName());

        // 功能信息 + 类
        classPartStr.append(tb.getNormativeString(vb.getJavaSuffix())
                + " extends PageBean {\r\n" + "\r\n");

        formStr += classPartStr.toString();

    }

    /**
     * 创建 静态变量
     */
    public void buildStaticStr(Table tb) {

        StringBuffer StaticStr = new StringBuffer();

        // 静态系统信息区
        String beanName = tb.getNormativeString(tb.getTbName())
                + tb.getNormativeString(vb.getJavaSuffix());

        // A raw static HashMap shared by every instance of the generated class. It is declared
        // empty here and filled by the generated constructor.
        StaticStr.append("	private static final HashMap "
                + beanName.toUpperCase().toString()
                + "_FIELDS_MAPPING = new HashMap();\r\n" + "\r\n");

        formStr += StaticStr.toString();

    }

    /**
     * 创建 私有变量
     */
    public void buildPrivateStr(Table tb) {

        StringBuffer privateStr = new StringBuffer();

        // 非主键参数 与 主键
        int i = 1;
        // 以建
        for (String pStr : tb.getPrimaryKeysList()) {
            // Primary-key fields are declared first; a key without a recorded type is left out.
            // Each field is initialised with the text that getFInitiStrByJType returns for its
            // Java type.
            if (tb.getTypeByFieldName(pStr) != null) {

                privateStr.append("	private "
                        + tb.mappingType(tb.getTypeByFieldName(pStr))[1] + " "
                        + tb.matchFieldName(pStr)
                        + tb.getFInitiStrByJType(tb.mappingType(tb
                                .getTypeByFieldName(pStr))[1]) + ";\r\n");
            }
        }

        // 非以建
        for (String cStr : tb.getComfieldList()) {

            String fieldType = tb.getTypeByFieldName(cStr);

            // i runs from 1 to the size of the non-key list, so only the last non-key field is
            // followed by a blank line, which separates the field block from the methods.
            if (i < tb.getComfieldList().size()) {

                privateStr.append("	private " + tb.mappingType(fieldType)[1]
                        + " " + tb.matchFieldName(cStr)
                        + tb.getFInitiStrByJType(tb.mappingType(fieldType)[1])
                        + ";\r\n");
            } else {
                privateStr.append("	private " + tb.mappingType(fieldType)[1]
                        + " " + tb.matchFieldName(cStr)
                        + tb.getFInitiStrByJType(tb.mappingType(fieldType)[1])
                        + ";\r\n" + "\r\n");
            }

            i++;

        }

        formStr += privateStr.toString();

    }

    /**
     * 创建 字段映射相关的方法
     */
    public void buildGetSetMapStr(Table tb) {

        StringBuffer mappingStr = new StringBuffer();
        String beanName = tb.getNormativeString(tb.getTbName())
                + tb.getNormativeString(vb.getJavaSuffix());

        // The first accessor returns the shared map itself, so changes a caller makes to it affect
        // every instance of the generated class.
        mappingStr.append("	public HashMap getFieldMap() {\r\n" + tabs2
                + "return " + beanName.toUpperCase()
                + "_FIELDS_MAPPING;\r\n" + "	}\r\n\r\n");
        mappingStr.append("	public int getFieldMappingCount() {\r\n" + tabs2
                + "return " + beanName.toUpperCase()
                + "_FIELDS_MAPPING.size();\r\n" + "	}\r\n\r\n");
        mappingStr.append("	public Object[] getFieldMappingItems() {\r\n"
                + tabs2 + "return " + beanName.toUpperCase()
                + "_FIELDS_MAPPING.values().toArray();\r\n" + "	}\r\n\r\n");
        mappingStr.append("	public String[] getFieldMappingItem( String fieldName ) {\r\n"
                + tabs2
                + "return (String[])"
                + beanName.toUpperCase()
                + "_FIELDS_MAPPING.get( fieldName );\r\n" + "	}\r\n\r\n");

        formStr += mappingStr.toString();
    }

    /**
     * 创建 get Set方法
     */
    public void buildGetSetFunctionStr(Table tb) {

        StringBuffer getSetFunctionStr = new StringBuffer();
        int i = 1;
        // 主键 非以建合并
        for (String fStr : tb.getFieldList()) {

            if (i <= tb.getFieldCount()) {

                // get函数
                getSetFunctionStr.append("	public "
                        + tb.mappingType(tb.getTypeByFieldName(fStr))[1] + " "
                        + "get" + tb.getNormativeFieldName(fStr) + "() {\r\n"
                        + tabs2 + "return " + tb.matchFieldName(fStr)
                        + ";\r\n" + "	}\r\n\r\n");
                // set函数
                getSetFunctionStr.append("	public void set"
                        + tb.getNormativeFieldName(fStr) + "("
                        + tb.mappingType(tb.getTypeByFieldName(fStr))[1] + " "
                        + tb.matchFieldName(fStr) + ") {\r\n" + tabs2 + "this."
                        + tb.matchFieldName(fStr) + " = "
                        + tb.matchFieldName(fStr) + ";\r\n" + "	}\r\n\r\n");

            } else {
                // 类尾
                getSetFunctionStr.append("\r\n" + "}");
            }

            i++;

        }

        formStr += getSetFunctionStr.toString();
    }

    /**
     * 构造类尾
     */
    public void buildClassEnd() {

        // Closes the class body opened by buildClassPartStr; it must run last because every other
        // builder adds members inside that body.
        formStr += "}";

    }

    /**
     * 创建 toString 方法
     */
    public void buildToString(Table tb) {

        StringBuffer toStringStrBuilder = new StringBuffer();
        String toStringStr = "";

        toStringStrBuilder.append("	@Override\r\n");
        toStringStrBuilder.append("	public String toString() {\r\n");
        // Field labels are raw column names, and the values are the generated fields, so the
        // output reads like Name [ id=1, name=x ].
        toStringStrBuilder.append("		return \""
                + tb.getNormativetbName() + " [ ");
        // 拼装字符串
        for (String fStr : tb.getFieldList()) {
            toStringStrBuilder.append(fStr + "=\" + ").append(
                    tb.matchFieldName(fStr) + " + \", ");
        }

        toStringStr = toStringStrBuilder.toString();
        // 检查是否以, 结尾 ， 如果是的话，则去掉
        if (toStringStr.endsWith(", ")) {
            // For columns id and name, the built text ends in `+ name + ", ` and trimming leaves
            // `+ name + "`, which the line below closes with ` ]";`. With no columns nothing is
            // trimmed, and the method returns `"Name [  ]"`.
            toStringStr = toStringStr.substring(0, toStringStr.length() - 2);
        }
        toStringStr += " ]\";\r\n" + "	}\r\n\r\n";

        formStr += toStringStr;
    }

    /**
     * 创建子目录
     */
    public void buildDir(VarsBean vb) {
        // Creates the output folder and any missing parents. A failure is only printed, so the
        // error then surfaces when buildFile opens the writer.
        try {
            File dirFile = new File(vb.getClassFilePath());
            boolean bFile = dirFile.exists();
            // 目录不存在的情况下创建
            if (bFile != true) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字符串 自增
     * 
     * @param num
     *            自增次数
     * @param input
     *            输入原字符串
     * @return
     */
    public String repeatlyPrint(int num, String input) {
        // Returns input repeated num times; for example, (3, "\t") gives three tabs. When num is
        // zero or negative it returns input once instead of an empty string.
        String result = "";
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                result += input;
            }
            return result;
        }
        result = input;
        return result;

    }
}
