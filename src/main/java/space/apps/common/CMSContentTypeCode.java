package space.apps.common;

/**
 * CMS 内容类型码
 */
public class CMSContentTypeCode {

	/** 附件 */
	public static final Long ATTACHMENT_10000 = 10000L;

	/** 说明内容 */
	public static final Long INSTRUCTION_CONTENT_10100 = 10100L;

	/** 稿件 */
	public static final Long MANUSCRIPT_10200 = 10200L;

	/** 其他 */
	public static final Long OTHER_10600 = 10600L;
}
