/*
 * Groups enums that attach numeric long codes, stepping by 10 from 10000, to message send results,
 * system message channels and read status.
 */
package space.core.apps.sys.common;

/**
 * 信息公共枚举<br/>
 * 
 */
public class SysMsgEnumVars {

	/**
	 * 发送消息状态码<br/>
	 * 
	 *
	 */
	public enum SendMsgStatusCode {
		
		SUCCESS(10000), 					// 成功				
		ERROR(10010), 						// 失败
		;
		
		long smsCode;
		
		SendMsgStatusCode(long smsCode){
			this.smsCode = smsCode;
		}
		
		public long getCode() {
			return smsCode;
		}
	}
	
	/**
	 * 系统消息类型码<br/>
	 * 
	 *
	 */
	public enum SystemMsgTypeCode {
		
		PRIVATE(10000), 					// 邮件				
		WX_TEMPLATE(10010),					// 微信模板消息
		NOTE(10020),						// 短信
		
		;
		
		long smtCode;
		
		SystemMsgTypeCode(long smtCode){
			this.smtCode = smtCode;
		}
		
		public long getCode() {
			return smtCode;
		}
	}
	
	/**
	 *  系统消息已读状态码枚举表<br/>
	 * 
	 *
	 */
	public enum SystemMsgViewStatusCode{
		
		YES(10000),			// 是						
		NO(10010),			// 否
		;
		
		long smvsCode;
		
		SystemMsgViewStatusCode(long smvsCode){
			this.smvsCode = smvsCode;
		}
		
		public long getCode() {
			return smvsCode;
		}
		
		/**
		 * Enum constants are single shared instances, so this setter changes the code returned by
		 * getCode for every user of that constant in the JVM.
		 */
		public void setSmvsCode(long smvsCode) {
			this.smvsCode = smvsCode;
		}
	}
}
