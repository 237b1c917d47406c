/*
 * Prepares everything needed to start a workflow for one business record. build() fills in missing
 * maps and resolves the start type through BpmProcessPageBeanUtil. It then writes the bpm and
 * variable parameter maps, fills BpmApp, picks the flow file and fills the Apply record. The
 * flowKey field is read by getBpmLcByKey, may be replaced by a child flow's key during selection,
 * and is rewritten into its createJpdlKey form at the end of build. The caller's GeneralDBAccess
 * is used to resolve the start type and is handed on through BpmApp, while flow lookups use a
 * separate base connection opened and closed inside initApplyFlow.
 */
package space.core.apps.bpm.service;

import apps.pojo.Apply;
import apps.pojo.Person;

import base.pojo.BpmLc;
import base.pojo.BpmLclb;
import base.pojo.BpmLctfbjl;
import base.pojo.BpmLctj;
import base.pojo.CoreMk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.common.exception.SpaceNullPointerException;
import space.core.apps.bpm.bean.ApplyStatusCode;
import space.core.apps.bpm.bean.BpmApp;
import space.core.apps.bpm.bean.FlowConditionsData;
import space.core.apps.bpm.bean.FlowInfo;
import space.core.apps.bpm.conditions.BpmConditionsInvoke;
import space.core.apps.bpm.jpdl.utils.JpdlXmlUtil;
import space.core.apps.bpm.utils.BpmProcessPageBeanUtil;
import space.core.apps.common.WebApp;
import space.core.apps.common.bean.AppUser;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.GsonUtil;
import space.core.common.utils.StringUtil;
import space.core.db.bean.base.BaseBean;
import space.core.db.bean.base.PageBean;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.db.util.GeneralDBAccessUtil;
import space.core.dev.common.ConstVars;

/**
 * 新增流程业务
 */
public class ApplyFlowService implements Serializable {

	private static final long serialVersionUID = -778760298621138897L;

	/** 操作人 */
	private AppUser appUser;
	/** 下个字段填充bpm map */
	private Map<String, String> bpmParamMap;
	/** 公共参数 */
	private BpmApp bpmApp;
	/** 下个字段填充为变量map */
	private Map<String, Object> varParamMap;
	/** 流程key */
	private String flowKey;
	/** 申请单信息 */
	private Apply apply;
	/** 页面对应的对象 */
	private BaseBean baseBean;
	/** 应用 */
	private WebApp webApp;
	/** 执行方法当前的dba */
	private GeneralDBAccess gdba;
	/** 其他变动参数 */
	private List<BaseBean> baseBeanList;
	/** 字段解析成字段信息 */
	private Map<String, String> dcodeMap;
	/** 流程类型 */
	private String startType;
	/** 数据来源 */
	private String source;
	/** 缩略图 */
	private String thumbnail;

	/**
	 * Leaves every field null; callers then use the setters before build, which only supplies
	 * defaults for the maps, bpmApp and baseBeanList.
	 */
	public ApplyFlowService() {
	}

	/**
	 * Stores the arguments as given; varParamMap and bpmApp stay null until build creates them.
	 */
	public ApplyFlowService(WebApp webApp, AppUser appUser,
			Map<String, String> bpmParamMap, String flowKey, Apply apply,
			BaseBean baseBean, List<? extends BaseBean> baseBeanList,
			Map<String, String> dcodeMap, GeneralDBAccess gdba,
			String startType, String source, String thumbnail) {
		this.webApp = webApp;
		this.appUser = appUser;
		this.bpmParamMap = bpmParamMap;
		this.flowKey = flowKey;
		this.apply = apply;
		this.baseBean = baseBean;
		// The unchecked cast keeps the caller's list instance itself, so entries are read from and
		// updated on that same list.
		this.baseBeanList = (List<BaseBean>) baseBeanList;
		this.dcodeMap = dcodeMap;
		this.gdba = gdba;
		this.startType = startType;
		this.source = source;
		this.thumbnail = thumbnail;
	}

	/**
	 * 生成流程服务类
	 * 
	 * @return
	 * @throws Exception
	 */
	public ApplyFlowService build() throws Exception {
		// These defaults let the later steps put into the maps and walk the list without null
		// checks. The steps below depend on their order: initVarParamMap copies bpmParamMap, so it
		// must follow intiBpmParamMap, and initApply serializes bpmParamMap and uses the flowKey
		// chosen in getBpmLctfbjl.
		if (varParamMap == null) {
			varParamMap = new HashMap<>();
		}
		if (bpmParamMap == null) {
			bpmParamMap = new HashMap<>();
		}
		if (bpmApp == null) {
			bpmApp = new BpmApp();
		}
		if (baseBeanList == null) {
			baseBeanList = new ArrayList<>();
		}
		if (dcodeMap == null) {
			dcodeMap = new HashMap<>();
		}

		// 流程类型
		String startType = getStartProcessType(gdba, baseBean, baseBeanList,
				dcodeMap);
		// 生成bpm参数map
		intiBpmParamMap(startType);
		// 生成variable Param Map
		initVarParamMap();
		// 生成参数map
		initParamMap();
		// 生成申请信息
		initApply();
		// 初始流程key
		flowKey = JpdlXmlUtil.createJpdlKey(webApp.getMk().getDm(), flowKey);
		// flowKey now holds the createJpdlKey form; getBpmLcByKey needed the raw key, so calling
		// build a second time would query with the derived key.
		return this;
	}

	/**
	 * baseBean集合转成map集合
	 * 
	 * @param baseBeanList
	 * @return
	 */
	List<Map<String, Object>> baseBeanListToList(List<BaseBean> baseBeanList) {
		// Keeps list order; an empty list gives an empty list.
		List<Map<String, Object>> list = new ArrayList<>();
		for (BaseBean baseBean : baseBeanList) {
			list.add(baseBeanToMap(baseBean));
		}
		return list;
	}

	/**
	 * baseBean 转成map
	 * 
	 * @param baseBean
	 * @return
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> baseBeanToMap(BaseBean baseBean) {
		// 对象转成map
		Map<String, Object> jsonMap = GsonUtil.jsonToMap(GsonUtil
				.toJson(baseBean));
		// 对象的id放到对象中
		jsonMap.put("id", baseBean.getDbObjectId());
		// 对象的全类名放到map中
		jsonMap.put("objClass", baseBean.getClass().getName());
		// The JSON round trip turns the bean's fields into map entries; id and objClass are
		// written afterwards, so they replace any field of the same name.
		return jsonMap;
	}

	/**
	 * Flow selection must run first, because getBpmLctfbjl may replace flowKey and
	 * initApply(person) writes that key into the Apply.
	 */
	void initApply() throws Exception {
		Person person = appUser.getPerson();
		initApplyFlow(person);
		initApply(person);
	}

	/**
	 * 流程信息
	 * 
	 * @param person
	 * @throws Exception
	 */
	void initApplyFlow(Person person) throws Exception {
		// Flow tables are read through a separate connection named base, which the finally block
		// closes whether the lookup succeeds or fails.
		GeneralDBAccess baseGdba = null;
		try {
			baseGdba = GeneralDBAccessUtil.getInstance("base");
			CoreMk mk = webApp.getMk();
			Long mkid = mk.getMkid();
			BpmLctfbjl lctfbjl = getBpmLctfbjl(baseGdba, mkid);
			if (!StringUtil.notNull(lctfbjl)) {
				throw new SpaceNullPointerException("\u4e0d\u5b58\u5728\u8be5\u6d41\u7a0b\u8bb0\u5f55");
			}

			BpmLc bpmLc = new BpmLc();
			bpmLc.setLcid(lctfbjl.getLcid());
			// selectById fills bpmLc in place from its lcid; the same pattern then loads the
			// BpmLclb by the lclbid that bpmLc carries.
			baseGdba.selectById(bpmLc);

			BpmLclb lclb = new BpmLclb();
			lclb.setLclbid(bpmLc.getLclbid());
			baseGdba.selectById(lclb);

			// 流程编号: 流程编号 + 日期 + 人员id + 随机串
			String flowNum = new StringBuilder(String.valueOf(bpmLc.getLcbh()))
					.append(DateTimeUtil.getNowDate("yyyyMMdd"))
					.append(person.getPersonid())
					.append(StringUtil.getNonceStr(6)).toString();
			// Example: lcbh 7 and personid 42 give 7, then today's eight date digits, then 42,
			// then six characters from getNonceStr; a null part appears as the text null through
			// String.valueOf.
			apply.setFlowNum(flowNum);
			apply.setFlowMap(lctfbjl.getJsonWjlj());
			apply.setFlowid(lctfbjl.getLcid());
			apply.setReclaimFlow(lctfbjl.getHslc());
			// A title set by the caller is kept; otherwise the person's name is joined with
			// bpmLc.getMs().
			if (StringUtil.isNull(apply.getTitle())) {
				apply.setTitle(new StringBuilder(String.valueOf(person
						.getName())).append(bpmLc.getMs()).toString());
			}

			// FlowInfo pairs lctb with the lclb mc text joined to the bpmLc mc text, and is stored
			// on the Apply as JSON.
			FlowInfo flowInfo = new FlowInfo(lctfbjl.getLctb(),
					new StringBuilder(String.valueOf(lclb.getMc()))
							.append(bpmLc.getMc()).toString());
			apply.setFlowInfo(GsonUtil.toJson(flowInfo));
		} catch (Exception e) {
			// Every failure in the try block reaches the caller as a plain Exception with this one
			// message, including the not-found exception thrown above and any database error.
			throw new Exception("\u4e0d\u5b58\u5728\u8be5\u6d41\u7a0b\u8bb0\u5f55");
		} finally {
			if (baseGdba != null) {
				baseGdba.close();
			}
		}
	}

	/**
	 * 通过条件获取流程-流程文件
	 * 
	 * @param baseGdba
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	BpmLctfbjl getBpmLctfbjl(GeneralDBAccess baseGdba, Long mkid)
			throws Exception {
		// 获取对应的流程
		BpmLc bpmLc = getBpmLcByKey(baseGdba, mkid);

		// Selection order: the first child, in query order, whose conditions all pass; otherwise
		// the latest file of the default child; otherwise the latest file of the parent flow found
		// by key.
		BpmLc defaultBpmLc = null;
		BpmLctfbjl selectedLctfbjl = null;

		// 获取子流程信息
		List<BpmLc> childrenList = getChildrenBpmLcById(baseGdba, bpmLc.getLcid());
		// flowFlag only becomes true when the last condition passes, so a child with no conditions
		// is never picked here, though it can still win as the default. It is not reset for each
		// child, and a true value ends the loop at once.
		boolean flowFlag = false;
		for (BpmLc bpmLc2 : childrenList) {
			// The default is recorded before the file check, so a default child with no file still
			// becomes the default and later falls back to the parent's file. If several children
			// are flagged, the last in query order wins, because the loop only runs to the end
			// when nothing matched.
			if (ConstVars.SYF_YES.equals(bpmLc2.getSfmrlc())) {
				defaultBpmLc = bpmLc2;
			}
			BpmLctfbjl lctfbjl = getBpmLctfbjlByLc(baseGdba, mkid, bpmLc2);
			if (StringUtil.isNull(lctfbjl)) {
				continue;
			}
			// 通过流程获取条件
			List<FlowConditionsData> conditionList = getFlowConditionsByLcId(baseGdba, lctfbjl.getLcid());
			for (int i = 0; i < conditionList.size(); i++) {
				// 调取调用方法
				boolean flag = BpmConditionsInvoke.invoke(appUser,(PageBean) baseBean, conditionList.get(i));
				if (!flag) {
					break;
				}
				if (i + 1 == conditionList.size()) {
					flowFlag = true;
				}
			}
			if (flowFlag) {
				// Replacing flowKey here makes initApply(person) and build use the child's key
				// instead of the parent's.
				flowKey = bpmLc2.getKey();
				selectedLctfbjl = lctfbjl;
				break;
			}
		}
		if (selectedLctfbjl != null) {
			return selectedLctfbjl;
		}
		// 获取默认的流程文件
		BpmLctfbjl lctfbjl = null;
		if (defaultBpmLc != null) {
			lctfbjl = getBpmLctfbjlByLc(baseGdba, mkid, defaultBpmLc);
		}
		// notNull also covers lctfbjl left null when there is no default child.
		if (StringUtil.notNull(lctfbjl)) {
			flowKey = defaultBpmLc.getKey();
			return lctfbjl;
		} else {
			// Falls back to the parent's own latest file; if there is none, initApplyFlow throws.
			return getBpmLctfbjlByLc(baseGdba, mkid, bpmLc);
		}
	}

	/**
	 * 通过对象获取通过的业务类型
	 * 
	 * @param gdba
	 * @param bean
	 * @param baseBeanList
	 * @param dcodeMap
	 * @return
	 * @throws Exception
	 */
	String getStartProcessType(GeneralDBAccess gdba, BaseBean bean,
			List<BaseBean> baseBeanList, Map<String, String> dcodeMap)
			throws Exception {
		// 对象的字段key
		String fieldKey = dcodeMap.get(bean.getClass().getName());
		// Each bean's class name maps to the field that holds its code. dcode is the default and
		// is written back, so dcodeMap, later saved as tableField, records it.
		if (StringUtil.isNull(fieldKey)) {
			fieldKey = "dcode";
			dcodeMap.put(bean.getClass().getName(), fieldKey);
		}
		// The resolved type is returned for bpmParamMap; the startType field itself is left
		// unchanged.
		String startType = null;
		// An empty startType field lets BpmProcessPageBeanUtil resolve the type; a set one is
		// passed through for both the main bean and the extra beans.
		if (StringUtil.isNull(this.startType)) {
			startType = BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(
					gdba, bean, fieldKey);
			BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(gdba,
					dcodeMap, baseBeanList);
		} else {
			startType = BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(
					gdba, bean, fieldKey, this.startType);
			BpmProcessPageBeanUtil.startProcessUpdatePageBeanCode(gdba,
					dcodeMap, baseBeanList, this.startType);
		}
		return startType;
	}

	/**
	 * Sets status AUDIT_11 and links the Apply to the person, to the record's table, key field and
	 * id, and to the field map.
	 */
	void initApply(Person person) {
		// 初始状态为审核
		apply.setAscode(ApplyStatusCode.AUDIT_11);
		apply.setDcode(61L);
		apply.setUnitid(person.getUnitid());
		apply.setPersonid(person.getPersonid());
		// variable stores the full bpmParamMap, including the other and business-object JSON
		// entries that varParamMap drops.
		apply.setVariable(GsonUtil.toJson(bpmParamMap));
		// 表名
		apply.setTableName(baseBean.getDbTableName());
		// 表主键字段
		apply.setTableKey(baseBean.getObjectIdName());
		// 表主键值
		apply.setTableKeyValue(baseBean.getDbObjectId());
		// 流程key
		apply.setFlowKey(JpdlXmlUtil.createJpdlKey(webApp.getMk().getDm(),
				flowKey));
		// 字段解析成字段信息
		apply.setTableField(GsonUtil.toJson(dcodeMap));
	}

	/**
	 * 通过条件获取流程
	 * 
	 * @param baseGdba
	 * @param mkid
	 * @return
	 * @throws Exception
	 */
	BpmLc getBpmLcByKey(GeneralDBAccess baseGdba, Long mkid) throws Exception {
		// Uses the flowKey field as it stands, so it must run before build replaces the field with
		// the createJpdlKey form.
		String sql = "select * from bpm_lc lc where lc.mkid = :mkid and lc.key = :key ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("mkid", mkid);
		sqlCmd.setString("key", flowKey);
		BpmLc bpmLc = baseGdba.selectAsBean(sqlCmd, BpmLc.class);
		return bpmLc;
	}

	/**
	 * 获取子流程信息
	 * 
	 * @param baseGdba
	 * @param lcid
	 * @return
	 * @throws Exception
	 */
	List<BpmLc> getChildrenBpmLcById(GeneralDBAccess baseGdba, Long lcid)
			throws Exception {
		// This ordering decides which child getBpmLctfbjl tests first and which flagged child ends
		// up as the default.
		String sql = " select * from bpm_lc lc where lc.sjlcid = :sjlcid order by lc.sfmrlc asc, lc.xh asc, lc.lcid asc ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("sjlcid", lcid);
		List<BpmLc> bpmLcList = baseGdba.selectAsList(sqlCmd, BpmLc.class);
		return bpmLcList;
	}

	/**
	 * 通过条件获取流程
	 * 
	 * @param baseGdba
	 * @param mkid
	 * @param bpmLc
	 * @return
	 * @throws Exception
	 */
	BpmLctfbjl getBpmLctfbjlByLc(GeneralDBAccess baseGdba, Long mkid,
			BpmLc bpmLc) throws Exception {
		// Returns the highest-bbh row for one mkid and lcid; each placeholder is named only once,
		// so the same mkid and lcid are bound under several names.
		String sql = " select fb.* from bpm_lctfbjl fb  "
				+ " left join bpm_lc lc on fb.lcid = lc.lcid "
				+ " where fb.bbh = (select max(fb.bbh) from bpm_lctfbjl fb "
				+ " 	left join bpm_lc lc on fb.lcid = lc.lcid "
				+ " 	where fb.mkid = :mkid and lc.mkid = :mkid1 and lc.lcid = :lcid "
				+ " ) and fb.mkid = :mkid2 and lc.mkid = :mkid3 and lc.lcid = :lcid1 ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setInt("mkid", mkid);
		sqlCmd.setInt("mkid1", mkid);
		sqlCmd.setInt("mkid2", mkid);
		sqlCmd.setInt("mkid3", mkid);
		sqlCmd.setString("lcid", bpmLc.getLcid());
		sqlCmd.setString("lcid1", bpmLc.getLcid());
		BpmLctfbjl lctfbjl = baseGdba.selectAsBean(sqlCmd, BpmLctfbjl.class);
		return lctfbjl;
	}

	/**
	 * 
	 * 通过流程id获取所有条件
	 * 
	 * @param baseGdba
	 * @param lcid
	 * @return
	 * @throws Exception
	 */
	List<FlowConditionsData> getFlowConditionsByLcId(GeneralDBAccess baseGdba,
			Long lcid) throws Exception {
		String sql = "select * from bpm_lctj lctj where lctj.lcid = :lcid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("lcid", lcid);
		List<BpmLctj> bpmLcList = baseGdba.selectAsList(sqlCmd, BpmLctj.class);
		List<FlowConditionsData> conditionsList = new ArrayList<>();
		for (BpmLctj bpmLctj : bpmLcList) {
			// Each BpmLctj row becomes one FlowConditionsData carrying its tjmc, tjms, tjyzllj and
			// tjyzfs values and the row itself.
			FlowConditionsData fcd = new FlowConditionsData(bpmLctj.getTjmc(),
					bpmLctj.getTjms(), bpmLctj.getTjyzllj(),
					bpmLctj.getTjyzfs(), bpmLctj);
			conditionsList.add(fcd);
		}
		return conditionsList;
	}

	/**
	 * bpm数据初始化
	 * 
	 * @param startType
	 */
	void intiBpmParamMap(String startType) {
		// Entries: other holds the extra beans as a JSON list, the start-type key holds the main
		// bean as JSON, and the bean's id field name holds its id text. startType, source and
		// thumbnail are added too. getDbObjectId must not be null, since toString is called on it.
		Map<String, Object> baseBeanMap = baseBeanToMap(baseBean);
		List<Map<String, Object>> baseBeanListMap = baseBeanListToList(baseBeanList);
		// 其他对象转成map
		bpmParamMap.put("other", GsonUtil.toJson(baseBeanListMap));
		// 业务对象的map数据
		bpmParamMap.put(startType, GsonUtil.toJson(baseBeanMap));
		// 业务主键
		bpmParamMap.put(baseBean.getObjectIdName(), baseBean.getDbObjectId()
				.toString());
		// 业务类型
		bpmParamMap.put("startType", startType);
		/** 数据来源 */
		bpmParamMap.put("source", source);
		/** 缩略图 */
		bpmParamMap.put("thumbnail", thumbnail);
	}

	/**
	 * 初始化变量参数
	 */
	void initVarParamMap() {
		// Keeps every bpmParamMap entry except the two JSON payloads, so the variables hold the
		// id, startType, source, thumbnail and anything the caller put in beforehand.
		varParamMap.putAll(bpmParamMap);
		varParamMap.remove("other");
		// 业务对象的map数据
		varParamMap.remove(bpmParamMap.get("startType").toString());
	}

	/**
	 * 初始化公共参数
	 */
	void initParamMap() {
		// Hands the prepared objects to BpmApp, which getBpmApp returns to the caller after build.
		bpmApp.setBpmParamMap(bpmParamMap);
		bpmApp.setApply(apply);
		bpmApp.setBaseBean(baseBean);
		bpmApp.setWebApp(webApp);
		bpmApp.setAppUser(appUser);
		bpmApp.setGdba(gdba);
	}

	public AppUser getAppUser() {
		return appUser;
	}

	public void setAppUser(AppUser appUser) {
		this.appUser = appUser;
	}

	public Map<String, String> getBpmParamMap() {
		return bpmParamMap;
	}

	public void setBpmParamMap(Map<String, String> bpmParamMap) {
		this.bpmParamMap = bpmParamMap;
	}

	public BpmApp getBpmApp() {
		return bpmApp;
	}

	public void setBpmApp(BpmApp bpmApp) {
		this.bpmApp = bpmApp;
	}

	public Map<String, Object> getVarParamMap() {
		return varParamMap;
	}

	public void setVarParamMap(Map<String, Object> varParamMap) {
		this.varParamMap = varParamMap;
	}

	/**
	 * Before build this is the raw key; after build it is the createJpdlKey result, possibly built
	 * from a child flow's key.
	 */
	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	public Apply getApply() {
		return apply;
	}

	public void setApply(Apply apply) {
		this.apply = apply;
	}

	public BaseBean getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseBean baseBean) {
		this.baseBean = baseBean;
	}

	public WebApp getWebApp() {
		return webApp;
	}

	public void setWebApp(WebApp webApp) {
		this.webApp = webApp;
	}

	public GeneralDBAccess getGdba() {
		return gdba;
	}

	public void setGdba(GeneralDBAccess gdba) {
		this.gdba = gdba;
	}

	public Map<String, String> getDcodeMap() {
		return dcodeMap;
	}

	public void setDcodeMap(Map<String, String> dcodeMap) {
		this.dcodeMap = dcodeMap;
	}

	public List<BaseBean> getBaseBeanList() {
		return baseBeanList;
	}

	public void setBaseBeanList(List<BaseBean> baseBeanList) {
		this.baseBeanList = baseBeanList;
	}

	/**
	 * Returns the type given by the caller, not the one resolved in build; that one is in
	 * bpmParamMap under startType.
	 */
	public String getStartType() {
		return startType;
	}

	public void setStartType(String startType) {
		this.startType = startType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
