/*
 * Web actions for workflow conditions stored in the bpm_lctj table of the "base" database. add
 * binds the request to a condition bean and fills its name, UI, description and validation class
 * and method from the matching entry in the top-level flow's XML definition, then saves and
 * commits it. The other public actions read a flowId parameter and either delete all conditions of
 * that flow or return them as name, val, data and ui maps. Each action writes a JSON success
 * package to the response.
 */
package space.core.apps.bpm.service;

import base.pojo.BpmLc;
import base.pojo.BpmLctj;

import java.util.List;
import java.util.Map;

import space.core.apps.bpm.bean.Conditions;
import space.core.apps.bpm.utils.BpmFilePathUtil;
import space.core.apps.bpm.utils.GooFlowUtil;
import space.core.apps.common.BaseTransaction;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.PojoUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;

/**
 * 流程条件服务
 */
public class ConditionsService extends BaseTransaction {

	private static final long serialVersionUID = -1877967592654757810L;

	/**
	 * 添加流程条件
	 * 
	 * @throws Exception
	 */
	public void add() throws Exception {
		// Request fields are bound first; the lines below then overwrite the ones they set.
		BpmLctj bpmLctj = (BpmLctj) PojoUtil.formatRequest(getRequest(),
				BpmLctj.class);
		String name = this.getParameter("name");
		String value = this.getParameter("value");
		String additional = this.getParameter("additional");
		// 基础数据库
		GeneralDBAccess base = this.getGdbaInstance("base");
		Long lcid = this.getParameterToLong("flowId");
		// 查询流程
		BpmLc bpmLc = new BpmLc();
		bpmLc.setLcid(lcid);
		base.selectById(bpmLc);
		// 父级流程
		BpmLc bigBpmLc = new BpmLc();
		// Condition definitions live in the top flow's XML file, so a child flow with a parent id
		// reads its parent's file; only one level is followed.
		if (StringUtil.isNull(bpmLc.getSjlcid())) {
			bigBpmLc = bpmLc;
		} else {
			bigBpmLc.setLcid(bpmLc.getSjlcid());
			base.selectById(bigBpmLc);
		}

		List<Conditions> conditionList = GooFlowUtil
				.getConditionList(this.getWebRootPath()
						+ BpmFilePathUtil.getBpmXmlPath(bigBpmLc.getWjml(), bigBpmLc.getKey()));
		// The first definition whose name matches wins; with no match, the descriptive fields keep
		// what the request supplied.
		for (Conditions condition : conditionList) {
			if (!condition.getName().equals(name)) {
				continue;
			}
			bpmLctj.setTjmc(condition.getName());
			bpmLctj.setTjui(condition.getUi());
			bpmLctj.setTjms(condition.getDesc());
			bpmLctj.setTjyzllj(condition.getvClass());
			bpmLctj.setTjyzfs(condition.getvMethod());
			break;
		}
		// The row is stored under the requested flow id, even when the definitions came from the
		// parent flow.
		bpmLctj.setLcid(lcid);
		bpmLctj.setTjz(value);
		bpmLctj.setFjsj(additional);
		bpmLctj.setCjryid(this.getAppUser().getUserId());
		bpmLctj.setCjsj(DateTimeUtil.getNowTimestamp());
		bpmLctj.setZhxgryid(this.getAppUser().getUserId());
		bpmLctj.setZhxgsj(DateTimeUtil.getNowTimestamp());
		base.insertByBean(bpmLctj);
		base.commit();
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}

	/**
	 * 通过流程 id 删除条件,此方法必须保证传递事务对象
	 * 
	 * @param gdba
	 * @param lcId
	 * @throws Exception
	 */
	private void delConditionsByFlowId(GeneralDBAccess gdba, Long lcId)
			throws Exception {

		String sql = " delete from bpm_lctj where lcid = :lcid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("lcid", lcId);
		gdba.modify(sqlCmd);
		// This helper commits on its own, so the public caller's commit afterwards has nothing
		// left to write.
		gdba.commit();
	}

	/**
	 * 根据流程删除条件
	 * 
	 * @throws Exception
	 */
	public void delConditionsByFlowId() throws NumberFormatException, Exception {
		GeneralDBAccess gdba = this.getGdbaInstance("base");
		delConditionsByFlowId(gdba, this.getParameterToLong("flowId"));
		gdba.commit();
		this.write(this.getResponseSuccessMsgPackage().toJson());
	}

	/**
	 * 查询流程条件
	 * 
	 * @param gdba
	 * @param lcId
	 * @return
	 * @throws Exception
	 */
	public List<Map<String, Object>> getConditionsByFlow(GeneralDBAccess gdba,
			Long lcId) throws Exception {
		// The column aliases give the keys name, val, data and ui that callers read from each map.
		String sql = " select tjmc as 'name', tjz as 'val', fjsj as 'data', tjui as 'ui' from bpm_lctj where lcid = :lcid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("lcid", lcId);
		return gdba.selectAsMapList(sqlCmd);
	}

	/**
	 * 根据流程 id 查询条件
	 * 
	 * @throws Exception
	 */
	public void selectConditionsByLcid() throws NumberFormatException, Exception {
		GeneralDBAccess gdba = this.getGdbaInstance("base");
		List<Map<String, Object>> list = getConditionsByFlow(gdba,
				this.getParameterToLong("flowId"));
		this.write(this.getResponseSuccessDataPackage(list).toJson());
	}
}
