/*
 * Thread that copies an input stream to standard output line by line until the stream ends.
 */
package space.core.db.bean.base;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取进程输出流并打印到控制台
 */
public class ProcessOutputThread extends Thread {

	private InputStream is;

	public ProcessOutputThread(InputStream is) {
		this.is = is;
	}

	@Override
	public void run() {
		// Uses the platform default charset. A read error prints a stack trace and ends the thread
		// instead of propagating.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
