/*
 * Holds a list of GeneralDBAccess objects that each instance creates empty, so getGdbaList returns
 * null only after setGdbaList is given null.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import space.core.db.jdbc.GeneralDBAccess;

public class ThreadShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<GeneralDBAccess> gdbaList = new ArrayList<GeneralDBAccess>();

    public List<GeneralDBAccess> getGdbaList() {
        return gdbaList;
    }

    public void setGdbaList(List<GeneralDBAccess> gdbaList) {
        this.gdbaList = gdbaList;
    }

}
