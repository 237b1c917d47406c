/*
 * Result object with a code, a message and optional nested Data holding a src path. Data is an
 * inner, non-static class, so building one needs an enclosing instance, e.g. upload.new
 * Data(path).
 */
package space.core.dev.bean;

/**
 * 上传文件返回结果（JSON）：code 0 成功，其余失败；data.src 为文件路径
 */
public class UploadFile {

	private String code;//结果码
	private String msg;//结果信息
	private Data data;//结果数据

	public UploadFile() {
	}

	public UploadFile(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {
		private String src;//文件路径

		public Data() {
		}

		public Data(String src) {
			this.src = src;
		}

		public void setSrc(String src) {
			this.src = src;
		}
	}
}
