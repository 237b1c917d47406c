/*
 * Builds the service XML and SQL XML configuration text for one database table mapped to an entity
 * class, and sends it to the client as a JSON package. generateServiceConfigCode loads the mapping
 * row named by the request id, the entity's PageBean and the table's column list, then passes them
 * to getServiceConfigXmlContent and getSqlCodeContent, which fill placeholders in template files
 * read from the web root. getServiceConfigXmlContent sorts each column into primary key,
 * predefined parameter or verification lists, using getPojoFieldName to turn column names into
 * entity field names and getVerifyCode to build the verify element. Two further public methods
 * return the global predefined parameters as name and desc pairs.
 */
package space.core.dev.service.action.app;

import base.pojo.CoreKfz;
import base.pojo.CoreTableColumnComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import space.common.exception.SpaceNullPointerException;
import space.common.exception.SpaceRuntimeException;
import space.core.apps.common.CommonVars;
import space.core.apps.common.bean.PredefineParam;
import space.core.apps.common.bean.ResponsePackage;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.dev.service.DevBaseTransaction;
import space.core.dev.service.action.app.bean.ServicePredefineParamCode;
import space.core.dev.service.action.app.util.DBTableColumnUtil;
import space.core.dev.service.action.app.util.DBTableUtil;

public class GenerateServiceConfig extends DevBaseTransaction {

	private static final long serialVersionUID = 1L;

	/**
	 * 生成 Service XML （含sql xml）
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void generateServiceConfigCode() throws Exception {

		try {

			// The same access instance serves both the mapping lookup and the column listing.
			GeneralDBAccess gdbaBase = this.getGdbaInstance();

			/** 从类对象与数据库表映射表中，获取对应信息 **/
			CoreTableColumnComment ctcc = DBTableColumnUtil.getDBTableColumnByID(gdbaBase, this.getParameterToLong("id"));

			/** 获取类对象实体信息 */
			PageBean pb = DBTableUtil.getPabeBeanByClassPath(ctcc.getClassPath());
			
			/** 获取当前登录用户 **/
			CoreKfz userInfo = this.getDevLoginUserObj();

			/** 从数据库中获取表字段详细信息 **/
			List<Map<String, Object>> dbTableFieldList = DBTableUtil.getDBTableField(gdbaBase, ctcc.getDatabaseCatalog(), ctcc.getTableName());

			/** 格式: 如果对象类名为 CoreTableColumnCommment, 则为 coreTableColumnCommment **/
			String objName = StringUtil.ConvertInitialLettersToLowerCase(pb.getObjName());
			
			/** 初始客户端返回数据包 **/
			ResponsePackage rsdp = this.getResponseSuccessDataPackage(dbTableFieldList);
			
			/** service xml 配置代码 **/
			rsdp.setRequestAttribute("serviceXmlCode", this.getServiceConfigXmlContent(pb, ctcc.getClassPath(), objName, ctcc.getTableDesc(), userInfo.getXm(), dbTableFieldList));
			
			/** sql xml 配置代码 **/
			rsdp.setRequestAttribute("sqlXmlCode", this.getSqlCodeContent(pb, ctcc.getClassPath(), objName, ctcc.getTableDesc(), userInfo.getXm()));

			/** 表名 **/
			rsdp.setRequestAttribute("tableName", ctcc.getTableName());
			
			/** 表描述 **/
			rsdp.setRequestAttribute("tableDesc", ctcc.getTableDesc());
			
			/** 生成的 对应文件名 **/
			rsdp.setRequestAttribute("objectServiceFileName", (objName + ".service.xml"));
			// For example, objName "coreTableColumnComment" gives
			// "coreTableColumnComment.service.xml" and "coreTableColumnComment.sql.xml".
			rsdp.setRequestAttribute("objectSqlFileName", (objName + ".sql.xml"));
			
			/** 输出生成代码文件 **/
			this.getWriter().write(rsdp.toJson());
			
		} catch (SpaceNullPointerException e) {
			
			e.printStackTrace();
			// A SpaceNullPointerException, such as the one raised when no primary key column is
			// found, carries a message meant for the client, so that message is sent back; any
			// other exception gets a generic error package instead.
			this.getWriter().write(this.getResponseErrorMsgPackage(e.getMessage()).toJson());
			
		} catch (Exception e) {

			e.printStackTrace();
			this.getWriter().write(this.getResponseErrorMsgPackage().toJson());
		}
	}
	
	/**
	 * 获取预定义参数
	 * 
	 * @throws Exception
	 * 
	 */
	public void getPredefineParam() throws Exception {

		// One name and desc entry is made per key of the global predefined parameter map, in that
		// map's iteration order.
		List<Map<String, String>> predefineList = new ArrayList<Map<String, String>>();

		for (String key : CommonVars.predefineParamMap.keySet()) {

			PredefineParam predefineParam = CommonVars.predefineParamMap.get(key);

			Map<String, String> map = new HashMap<String, String>();
			map.put("name", predefineParam.getKeyStr());
			map.put("desc", predefineParam.getDesc());

			predefineList.add(map);
		}

		this.getWriter().write(this.getResponseSuccessDataPackage(predefineList).toJson());
	}
	
	/**
	 * 获取代码内容
	 * 
	 * @param dbTableFieldList
	 * @return
	 * @throws Exception
	 */
	String getServiceConfigXmlContent(PageBean pb, String pojoName, String objectName, String objectDesc, String userName, List<Map<String, Object>> dbTableFieldList) throws Exception {
		
		/** 主键 字段 名 */
		String PRI = null;
		
		/** 必填字段 */
		StringBuilder requiredFieldBuilder = new StringBuilder();
		
		/** 数字字段 */
		StringBuilder numberFieldBuilder = new StringBuilder();
		
		/** 额外添加的预设置参数 */
		StringBuilder predefineAddParamBuilder = new StringBuilder();
		
		/** 额外修改的预设置参数 */
		StringBuilder predefineChangeParamBuilder = new StringBuilder();
		
		/** 预定义参数 */
		Map<String, ServicePredefineParamCode> predefineParamMap = new HashMap<String, ServicePredefineParamCode>();
		// Columns with these exact names get a fixed param element instead of verification; the
		// two flags, read back through isAdd and isChange, decide whether the element goes into
		// the add block, the change block or both.
		predefineParamMap.put("create_pid", new ServicePredefineParamCode("<param name=\"createPid\" value=\"getPersonId()\" />", true, false));
		predefineParamMap.put("create_time", new ServicePredefineParamCode("<param name=\"createTime\" value=\"getNowDate()\" />", true, false));
		predefineParamMap.put("describe", new ServicePredefineParamCode("<param name=\"describe\" value=\"getEditorFilePath(content)\" />", true, true));
		predefineParamMap.put("dcode", new ServicePredefineParamCode("<param name=\"dcode\" value=\"61\" />", true, false));
		predefineParamMap.put("unitid", new ServicePredefineParamCode("<param name=\"unitid\" value=\"getUnitId()\" />", true, false));
		predefineParamMap.put("moduleid", new ServicePredefineParamCode("<param name=\"moduleid\" value=\"getModuleId()\" />", true, false));

		// Each column lands in exactly one branch, primary key, predefined or other; every map
		// must hold non-null column_key, column_name, data_type and is_nullable values, or
		// toString throws and the caller reports a generic error.
		for (Map<String, Object> map : dbTableFieldList) {

			String columnKey = map.get("column_key").toString();
			String columnName = map.get("column_name").toString();
			String dataType = map.get("data_type").toString();
			String isNullable = map.get("is_nullable").toString();

			if ("PRI".equalsIgnoreCase(columnKey)) {

				// With more than one PRI column, the last one seen is kept.
				PRI = this.getPojoFieldName(pb, columnName);

			} else if (predefineParamMap.containsKey(columnName)) {
				
				ServicePredefineParamCode spfp = predefineParamMap.get(columnName);
				
				/** 额外添加的预定义参数 */
				if(spfp.isAdd()) {
					
					// The first entry gets no tabs because it replaces the placeholder where it
					// already stands; each later entry starts after the previous line break and
					// needs the five-tab indent.
					if(predefineAddParamBuilder.length() != 0) {
						predefineAddParamBuilder.append("\t\t\t\t\t");
					}
					predefineAddParamBuilder.append(spfp.getCode()).append("\r\n");
				}
				
				/** 额外更改的预定义参数 */
				if(spfp.isChange()) {
					
					if(predefineChangeParamBuilder.length() != 0) {
						predefineChangeParamBuilder.append("\t\t\t\t\t");
					}
					predefineChangeParamBuilder.append(spfp.getCode()).append("\r\n");
				}
				
			} else {

				// Only a data type of exactly "int" (any case) counts as numeric, and a column can
				// be added to both the number and the required lists.
				if (dataType.equalsIgnoreCase("int")) {
					numberFieldBuilder.append(this.getPojoFieldName(pb, columnName)).append(",");
				}

				if (isNullable.equalsIgnoreCase("NO")) {
					requiredFieldBuilder.append(this.getPojoFieldName(pb, columnName)).append(",");
				}
			}
		}
		
		// Without a primary key the verify and template output cannot be built, so generation
		// stops here with a message for the client.
		if(StringUtil.isNull(PRI)) throw new SpaceNullPointerException("未发现主键");
		
		// The template path is relative to the web root, and String.replace below swaps every
		// occurrence of each placeholder, not just the first.
		String codeContent = FileUtil.readFile(space.core.common.CommonVars.getWebRootPath() + "/dev/template/service/template.service.xml");

		codeContent = codeContent.replace("{对象名}", objectName);
		codeContent = codeContent.replace("{对象描述}", objectDesc);
		codeContent = codeContent.replace("{主键字段}", PRI);
		codeContent = codeContent.replace("{对象类路径}", pojoName);
		codeContent = codeContent.replace("{userInfo}", userName);
		// The add and change verify elements differ only in that the change one also lists the
		// primary key.
		codeContent = codeContent.replace("{addVerify}", this.getVerifyCode(PRI, requiredFieldBuilder, numberFieldBuilder, "add"));
		codeContent = codeContent.replace("{changeVerify}", this.getVerifyCode(PRI, requiredFieldBuilder, numberFieldBuilder, "change"));
		
		// The last two characters, the trailing "\r\n", are cut so the template's own line break
		// follows; for example "A\r\n\t\t\t\t\tB\r\n" becomes "A\r\n\t\t\t\t\tB".
		if(predefineAddParamBuilder.length() != 0 && predefineAddParamBuilder.toString().endsWith("\r\n")) {
			codeContent = codeContent.replace("{addParams}", predefineAddParamBuilder.substring(0, predefineAddParamBuilder.length() - 2));
		} else {
			codeContent = codeContent.replace("{addParams}", "");
		}
		
		if(predefineChangeParamBuilder.length() != 0 && predefineChangeParamBuilder.toString().endsWith("\r\n")) {
			codeContent = codeContent.replace("{changeParams}", predefineChangeParamBuilder.substring(0, predefineChangeParamBuilder.length() - 2));
		} else {
			codeContent = codeContent.replace("{changeParams}", "");
		}

		return codeContent;
	}
	
	/**
	 * 从实体类中获取实体字段名
	 * 
	 * @return
	 * @throws SpaceRuntimeException 
	 */
	@SuppressWarnings("unchecked")
	private String getPojoFieldName(PageBean pb, String fieldName) throws SpaceRuntimeException {
		
		// Each map value is a pair whose index 0 holds the database column name and index 1 the
		// entity field name; the scan is linear over all entries.
		HashMap<String, String[]> fieldMap = pb.getFieldMap();
		
		for(String key : fieldMap.keySet()) {
			
			String[] fieldAry = fieldMap.get(key);
			
			/** 如果数据库字段名 与 实体类字段名 对应上 , 则返回实体类字段名 */
			if(fieldAry[0].equals(fieldName)) {
				
				/** 参数说明：fieldAry[1] 实体字段名 */
				return fieldAry[1];
			}
		}
		
		// Reached only when no entry matches, which stops generation of the whole service XML.
		throw new SpaceRuntimeException("未能在 实体类中获取到" + fieldName + "字段信息，一般是数据库的字段和实体类中的字段不匹配导致的");
	}
	
	/**
	 * 获取 预设置的验证代码
	 * 
	 * @param PRI
	 * @param requiredFieldBuilder
	 * @param numberFieldBuilder
	 * @param type add: 当类型为添加时, change: 当类型为修改时
	 * 
	 * @return
	 */
	private String getVerifyCode(String PRI, StringBuilder requiredFieldBuilder, StringBuilder numberFieldBuilder, String type) {
		
		// An empty result makes the {addVerify} or {changeVerify} placeholder vanish from the
		// template.
		if(requiredFieldBuilder.length() == 0 && numberFieldBuilder.length() == 0) return "";
		
		// Example with PRI "id", required "title,content," and number "sort,": "change" gives
		// <verify required="id,title,content" number="id,sort" />, "add" gives the same without
		// "id,".
		String code = "<verify {requried} {number} />";
		
		String requriedCode = "";
		if(requiredFieldBuilder.length() != 0 && requiredFieldBuilder.toString().endsWith(",")) {
			
			String requiredField = requiredFieldBuilder.substring(0, requiredFieldBuilder.length() - 1);
			
			/** 修改时, 验证主键 非空 */
			if(type.equalsIgnoreCase("change")) {
				
				// The primary key is prefixed only when the required list already has entries;
				// with no required columns the change element does not list the key.
				requiredField = PRI + "," + requiredField;
			}
			
			requriedCode = "required=\"" + requiredField + "\"";
		}
		// When there are no required fields this inserts "", leaving a double space before the
		// number attribute.
		code = code.replace("{requried}", requriedCode);
		
		String numberCode = "";
		if(numberFieldBuilder.length() != 0 && numberFieldBuilder.toString().endsWith(",")) {
			
			String numberField = numberFieldBuilder.substring(0, numberFieldBuilder.length() - 1);
			
			/** 修改时, 验证主键 上传值为 数字 */
			if(type.equalsIgnoreCase("change")) {
				
				numberField = PRI + "," + numberField;
			}
			
			numberCode = "number=\"" + numberField + "\"";
		}
		code = code.replace("{number}", numberCode);
		
		return code;
	}
	
	/**
	 * 获取代码内容
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getSqlCodeContent(PageBean pb, String pojoName, String objectName, String objectDesc, String userInfo) throws Exception {
		
		// The SQL template takes the table name from the PageBean, not from the mapping row, and
		// needs no column data.
		String codeContent = FileUtil.readFile(space.core.common.CommonVars.getWebRootPath() + "/dev/template/service/template.sql.xml");

		codeContent = codeContent.replace("{对象名}", objectName);
		codeContent = codeContent.replace("{对象描述}", objectDesc);
		codeContent = codeContent.replace("{对象类路径}", pojoName);
		codeContent = codeContent.replace("{数据库表名}", pb.getDbTableName());
		codeContent = codeContent.replace("{userInfo}", userInfo);

		return codeContent;
	}
	
	/**
	 * 获取预定义参数
	 * 
	 * @throws Exception
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void getPredefineParamsList() throws Exception {
		
		/** 预定义参数 */
		Set<String> keySet = CommonVars.predefineParamMap.keySet();
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		for(String key : keySet) {
			
			PredefineParam pfp = CommonVars.predefineParamMap.get(key);
			
			Map<String, String> map = new HashMap<String, String>();
			
			// Here the name comes from getKey, and the response goes out through write rather than
			// getWriter.
			map.put("name", pfp.getKey());
			map.put("desc", pfp.getDesc());
			list.add(map);
		}
		
		ResponsePackage resp = this.getResponseSuccessDataPackage(list);
		this.write(resp.toJson());
	}
}
