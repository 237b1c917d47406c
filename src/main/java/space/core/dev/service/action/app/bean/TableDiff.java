/*
 * Serializable container grouping the results of comparing tables. It holds a list of NormalTable
 * entries and four lists of table or data names (lack, surplus, filter, data difference). Each
 * list can be filled through the constructor or a setter, and there is no derived state.
 */
package space.core.dev.service.action.app.bean;

import java.io.Serializable;
import java.util.List;

public class TableDiff implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<NormalTable> normalTableList;
	
	private List<String> lackTableList;
	
	private List<String> surplusTableList;
	
	private List<String> filterTableList;
	
	/**
	 * Not covered by the four-argument constructor, so it is null until its setter is called.
	 */
	private List<String> dataDiffList;
	
	

	public List<NormalTable> getNormalTableList() {
		return normalTableList;
	}



	public void setNormalTableList(List<NormalTable> normalTableList) {
		this.normalTableList = normalTableList;
	}



	public List<String> getLackTableList() {
		return lackTableList;
	}



	public void setLackTableList(List<String> lackTableList) {
		this.lackTableList = lackTableList;
	}



	public List<String> getSurplusTableList() {
		return surplusTableList;
	}



	public void setSurplusTableList(List<String> surplusTableList) {
		this.surplusTableList = surplusTableList;
	}



	public List<String> getFilterTableList() {
		return filterTableList;
	}



	public void setFilterTableList(List<String> filterTableList) {
		this.filterTableList = filterTableList;
	}



	public List<String> getDataDiffList() {
		return dataDiffList;
	}



	public void setDataDiffList(List<String> dataDiffList) {
		this.dataDiffList = dataDiffList;
	}



	/**
	 * Stores the four given list references as they are and leaves dataDiffList null.
	 */
	public TableDiff(List<NormalTable> normalTableList, List<String> lackTableList, List<String> surplusTableList, List<String> filterTableList) {
		this.normalTableList = normalTableList;
		this.lackTableList = lackTableList;
		this.surplusTableList = surplusTableList;
		this.filterTableList = filterTableList;
	}
	
	public TableDiff() {
		
	}
}
