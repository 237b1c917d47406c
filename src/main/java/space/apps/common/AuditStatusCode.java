package space.apps.common;

import space.core.apps.bpm.common.BpmConstVars;

/**
 * 审核状态码，取值同 BpmConstVars.AuditStatusCode
 */
public class AuditStatusCode {

	/** 待审核 */
	public static final Long AUDIT_51 = BpmConstVars.AuditStatusCode.AUDIT.getCode();

	/** 已查看 */
	public static final Long ALREADY_SEEN_61 = BpmConstVars.AuditStatusCode.ALREADY_SEEN.getCode();

	/** 同意 */
	public static final Long AGREE_71 = BpmConstVars.AuditStatusCode.AGREE.getCode();

	/** 拒绝 */
	public static final Long REJECT_81 = BpmConstVars.AuditStatusCode.REJECT.getCode();

	/** 自动审核 */
	public static final Long AUTOMATICALLY_AUDIT_111 = BpmConstVars.AuditStatusCode.AUTOMATICALLY_AUDIT.getCode();
}
