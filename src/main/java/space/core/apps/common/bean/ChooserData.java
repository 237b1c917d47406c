/*
 * Carries the three lists a chooser view needs: groups on the left, selectable options in the
 * middle and already-chosen entries on the right, each a list of untyped maps. Instances are
 * either built empty and filled through setters or filled at once by the three-argument
 * constructor; nothing is copied or checked.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 选择器数据
 *
 */
public class ChooserData implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 左侧-选择器组集合
     */
    List<Map<String, Object>> groupsList;

    /**
     * 中间-可选择选项集合
     */
    List<Map<String, Object>> columnsList;

    /**
     * 右侧-已选项
     */
    List<Map<String, Object>> navList;

    public List<Map<String, Object>> getGroupsList() {
        return groupsList;
    }

    public void setGroupsList(List<Map<String, Object>> groupsList) {
        this.groupsList = groupsList;
    }

    public List<Map<String, Object>> getColumnsList() {
        return columnsList;
    }

    public void setColumnsList(List<Map<String, Object>> columnsList) {
        this.columnsList = columnsList;
    }

    public List<Map<String, Object>> getNavList() {
        return navList;
    }

    public void setNavList(List<Map<String, Object>> navList) {
        this.navList = navList;
    }

    public ChooserData() {
        super();
    }

    /**
     * Stores the three lists as given, so later changes to a caller's list show through this
     * object.
     */
    public ChooserData(List<Map<String, Object>> groupsList,
                       List<Map<String, Object>> columnsList, List<Map<String, Object>> navList) {
        super();
        this.groupsList = groupsList;
        this.columnsList = columnsList;
        this.navList = navList;
    }

    /**
     * Output begins with the label ChooseBean, not the class name.
     */
    @Override
    public String toString() {
        return "ChooseBean [groupsList=" + groupsList + ", columnsList="
                + columnsList + ", navList=" + navList + "]";
    }

}
