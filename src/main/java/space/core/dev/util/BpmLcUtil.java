package space.core.dev.util;

import base.pojo.BpmLc;

import java.io.File;

import space.core.common.CommonVars;
import space.core.common.utils.DateTimeUtil;
import space.core.common.utils.FileUtil;
import space.core.common.utils.StringUtil;
import space.core.db.jdbc.GeneralDBAccess;
import space.core.db.jdbc.SqlCommandImpl;
import space.core.dev.common.ConstVars;

/**
 * 流程相关的工具类
 */
public class BpmLcUtil {
	
	/**
	 * 添加小流程（相比大流程字段内容都一致，唯独名称key保存路径不一致）
	 * @param baseGdba 数据连接
	 * @param bigFlow 父级流程（大流程）
	 * @param name 小流程名称
	 * @param kfzid 开发者id
	 * @throws Exception 
	 */
	public static void smallFlowAdd(GeneralDBAccess baseGdba,BpmLc bigFlow,String name,Long kfzid) throws Exception {
		// This overload always creates a non-default small flow.
		smallFlowAdd(baseGdba, bigFlow, name, kfzid, false);
	}
	
	/**
	 * 添加小流程（相比大流程字段内容都一致，唯独名称key保存路径不一致）
	 * @param baseGdba 数据连接
	 * @param bigFlow 父级流程（大流程）
	 * @param name 小流程名称
	 * @param kfzid 开发者id
	 * @param sfmr 是否默认流程
	 * @throws Exception
	 */
	public static void smallFlowAdd(GeneralDBAccess baseGdba,BpmLc bigFlow,String name,Long kfzid,boolean sfmr) throws Exception {
		//1：生成名称key，生成保存路径，保存文件夹
		String key=bigFlow.getKey()+DateTimeUtil.getYear()+StringUtil.getNonceStr(6);
		// The key is the parent key followed by the current year and six random characters. The
		// folder is the parent's wjml plus the key and "/", so the parent wjml is expected to end
		// with "/".
		String wjml=bigFlow.getWjml()+key+"/";
		// The folder is created before the row is inserted. If the insert fails, the folder stays
		// on disk.
		FileUtil.makeDirectory(new File(CommonVars.getWebRootPath()+wjml), false);
		//2:自动生成基本信息
		BpmLc lc=new BpmLc();
		lc.setMkid(bigFlow.getMkid());
		lc.setLclbid(bigFlow.getLclbid());
		lc.setLclxm(ConstVars.bpmLclx.SMALL_FLOW.getCode());//小流程
		lc.setSfmrlc(sfmr?ConstVars.SYF_YES:ConstVars.SYF_NO);
		// sjlcid ties the small flow to its parent. getDefaultFlow and changeFlowField select rows
		// by it.
		lc.setSjlcid(bigFlow.getLcid());//与大流程不同
		lc.setMc(name);//与大流程不同
		lc.setMs(bigFlow.getMs());
		lc.setKey(key);//与大流程不同
		lc.setWjml(wjml);//与大流程不同
		// A new small flow always starts at version 1.
		lc.setBbh(1L);
		lc.setPlbl(bigFlow.getPlbl());
		lc.setPlblmc(bigFlow.getPlblmc());
		lc.setLctb(bigFlow.getLctb());
		lc.setKfzid(kfzid);
		lc.setJlztm(ConstVars.JLZTM_21);
		lc.setLcbh(bigFlow.getLcbh());
		lc.setHslc(bigFlow.getHslc());
		lc.setLcbh(bigFlow.getLcbh());
		lc.setCjsj(DateTimeUtil.getNowTimestamp());
		lc.setXgsj(DateTimeUtil.getNowTimestamp());
		//3:保存数据
		baseGdba.insertByBean(lc);
	}
	
	
	/**
	 * 删除流程下的默认节点。删除当前流程设置的所有默认行为
	 * @param baseGdba
	 * @param lcId
	 * @throws Exception 
	 */
	public static void delDefaultFlowCondition(GeneralDBAccess baseGdba,Long lcId) throws Exception {
		// This removes every bpm_lctj row of the flow, not only one condition.
		String sql=" delete from bpm_lctj where lcid = :lcid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("lcid", lcId);
		baseGdba.modify(sqlCmd);
	}
	
	/**
	 * 通过父级流程id，获取默认流程
	 * @param baseGdba 数据库连接
	 * @param sjlcid 父级流程id
	 * @return 
	 * @throws Exception 
	 */
	public static BpmLc getDefaultFlow(GeneralDBAccess baseGdba,Long sjlcid) throws Exception {
		//1：sql及对象准备
		String sql="select * from bpm_lc where sfmrlc = 11 and sjlcid = :sjlcid ";
		// The literal in this query has to equal the value setDefaultFlow writes
		// (ConstVars.SYF_YES), or a newly set default is not found.
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		sqlCmd.setString("sjlcid", sjlcid);
		//2：返回值（父级流程当前可能没有默认流程）
		return baseGdba.selectAsBean(sqlCmd,BpmLc.class);
	}
	
	/**
	 * 取消当前默认流程。将当前流程改为非默认流程
	 * @param baseGdba 数据库连接
	 * @param bpmLc 当前流程
	 * @throws Exception 
	 */
	public static void cancelDefaultFlow(GeneralDBAccess baseGdba,BpmLc bpmLc) throws Exception {
		// Only the row whose lcid and sjlcid both match is changed. A flow with a different parent
		// id is left as is.
		changeFlowField(baseGdba, bpmLc.getLcid(), bpmLc.getSjlcid(), ConstVars.SYF_NO);
	}
	
	/**
	 * 设置默认流程。将当前流程改为默认流程
	 * @param baseGdba 数据库连接
	 * @param bpmLc 当前流程
	 * @throws Exception 
	 */
	public static void setDefaultFlow(GeneralDBAccess baseGdba,BpmLc bpmLc) throws Exception {
		// Other flows of the same parent are not reset. To keep one default per parent, cancel the
		// current default first.
		changeFlowField(baseGdba, bpmLc.getLcid(), bpmLc.getSjlcid(), ConstVars.SYF_YES);
	}
	
	/**
	 * 改变流程表的sfmrlc字段，改变其默认状态
	 * @param baseGdba 数据库连接
	 * @param lcid 流程id
	 * @param sjlcid 父级流程id
	 * @param sfmrlcValue 是否默认流程值
	 * @throws Exception
	 */
	private static void changeFlowField(GeneralDBAccess baseGdba,Long lcid,Long sjlcid,Long sfmrlcValue) throws Exception {
		//1：sql及对象准备
		String sql=" update bpm_lc set sfmrlc = :sfmrlc where sjlcid = :sjlcid and lcid = :lcid ";
		SqlCommandImpl sqlCmd = new SqlCommandImpl(sql);
		// Both ids must match, so a wrong parent id updates no rows.
		sqlCmd.setString("sjlcid", sjlcid);
		sqlCmd.setString("lcid", lcid);
		sqlCmd.setInt("sfmrlc", sfmrlcValue);//值
		baseGdba.modify(sqlCmd);
	}

}
