/*
 * Builds a jBPM process engine whose definitions are read from a folder under the web root.
 */
package space.core.apps.bpm.utils;

import java.io.File;

import org.jbpm.api.ProcessEngine;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;

import space.core.apps.bpm.common.BpmConstVars;
import space.core.common.CommonVars;

/**
 * 流程引擎工具类
 */
public class BpmUtil {

	/**
	 * 获取流程引擎，调用方须再设置数据库连接。发布的流程定义从 /WEB-INF/apps/ 下各模组的 bpm 目录读取
	 */
	public ProcessEngine getProcessEngine() {
		// A new engine is created on every call and none is cached. The path is joined by plain
		// concatenation, so the prefix must supply any separator.
		return new ProcessEngineImpl(new File(CommonVars.getWebRootPath() + BpmConstVars.BPM_PATH_PREFIX));
	}
}
