/*
 * Constants for remote updates: file and folder names, client request parameter names, and enums
 * of numeric codes for log entries, update kinds and update statuses.
 */
package space.core.dev.service.action.update.common;

/**
 * 远程更新，常量定义
 */
public class ConstVars {
	
	/**
	 * 更新：详细信息txt文档
	 */
	public final static String UPDATE_DETAILED_LIST_FILE_NAME = "detailedList.txt";
	public final static String FILES_CATALOG = "/files/";
	/**
	 * 文件名拆分，文件UID 前缀拆分字符
	 */
	public static String FILE_NAME_SPLIT_CHAR = "_";
	/**
	 * 打包文件 格式
	 */
	public static String PACKAGING_FILE_SUFFIX = ".zip";
	/**
	 * 更新文件所在目录 名字
	 */
	public static String FILE_UPDATE_BACKUP_CATALOG = "backup";
	public static String FILE_UPDATE_PACKAGE_CATALOG = "package";
	public static String FILE_UPDATE_TEMP_CATALOG = "temp";
	
	/**
	 * 客户端 请求参数名
	 */
	public static String PARAM_SIGN = "sign";
	public static String PARAM_UNAME = "uname";
	public static String PARAM_TIMESTAMP = "timestamp";
	public static String PARAM_NONCE = "nonce";
	
	/**
	 * 文件 操作日志
	 */
	public enum updateLogsType{
		OPERATION(10010L),
		UPDATE(10020L),
		ERROR(10080L);
		
		long code;

		public long getCode() {
			return code;
		}

		/**
		 * Each enum constant is a single shared instance, so setCode changes the code for every
		 * user of that constant.
		 */
		public void setCode(long code) {
			this.code = code;
		}
		
		private updateLogsType(long code) {
			this.code = code;
		}
	}
	
	/**
	 * 更新类型 （包括静态资源、组件、页面、栏目、流程文件）
	 */
	public enum updateType{
		TEST(10000L,"测试连接"),
		SOURCES(10100L,"资源文件"), //静态资源
		/**
		 * PAGE and LANMU take the 102xx codes beside SUBASSEMBLY because they are kinds of
		 * component.
		 */
		SUBASSEMBLY(10200L,"组件"), //组件
		PAGE(10210L,"页面"), //组件 页面
		LANMU(10220L,"栏目"), //组件 栏目
		FLOW(10300L,"流程文件") //流程
		;

		private updateType(long code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		long code;
		String desc;

		public long getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
		
	}
	
	/**
	 * 远程更新状态码
	 */
	public enum updateStatusCode{
		
		
		NOT_UPDATE(10010L, "未更新"), //未更新
		ALREADY_UPDATE(10020L, "已更新"), //已更新
		PORTION_UPDATE(10021L, "部分更新"), //部分更新
		RECALL(10030L, "已撤回"), //已撤回
		DELETE(10050L, "已删除"), //已删除
		
		/**
		 * The 101xx codes are finer outcomes of an applied update, kept apart from the 100xx
		 * states above.
		 */
		ALREADY_UPDATE_COVER(10100L, "已更新（覆盖）"), //已更新（覆盖）
		ALREADY_UPDATE_ADD(10110L, "已更新（新增）"), //已更新（新增）
		REPEAT_UPDATE(10120L, "已重复更新") //已重复更新
		;

		private updateStatusCode(long code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		long code;
		String desc;

		public long getCode() {
			return code;
		}

		public void setCode(long code) {
			this.code = code;
		}
		
		public String getDesc() {
			return desc;
		}

		/**
		 * Like setCode, this alters the shared constant for the whole JVM.
		 */
		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
	
	/**
	 * 组件运行、编辑页面 文件名
	 */
	public final static String SUBASSEMBLY_RUN_FILE_NAME = "SubassemblyRun.jsp";
	public final static String SUBASSEMBLY_EDIT_FILE_NAME = "SubassemblyEdit.jsp";
	
	
}
