/*
 * Runs a BuildFile against the current request and response, sets an empty success or error
 * message depending on whether it threw, and returns the default_jsp view.
 */
package space.core.dev.service.action.jar;

import space.core.db.bean.BuildFile;
import space.core.dev.service.DevBaseTransaction;

public class JarInstanceService extends DevBaseTransaction {

	public String getJarInstance() {
		try {
			BuildFile bf = new BuildFile();
			bf.execute(getRequest(), getResponse());

			setRetSuccessMsg("");
		} catch (Exception e) {
			e.printStackTrace();
			setRetErrorMsg("");
		}

		return "default_jsp";
	}
}
