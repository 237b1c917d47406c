/*
 * Holds paging state for a query: total rows, rows per page, current page, page links to show and
 * a filter string. The min and max row numbers bound the rows of the current page, and getMcFilter
 * wraps the filter in % signs.
 */
package space.core.db.bean.base;

import space.core.db.util.CommonUtils;

public class PageBean extends BaseBean {

	
	private static final long serialVersionUID = 7551873080150618527L;

	//定义，默认表格行数
	public static final int DEFAULT_ROWCOUNT_PER_PAGE = 10;
	//定义，默认页码行数
	public static final int DEFAULT_PAGENUM_TO_SHOW = 10;
	

	
	private int rowCount = 0;				//查询出来的总行数
	private int rowCountPerPage = DEFAULT_ROWCOUNT_PER_PAGE;		//每页行数，初始化默认 10行
	private int currentPageNo = 1;			//当前页面
	private String filterPreset = "";		//过滤信息
	private int pageNumToShow = DEFAULT_PAGENUM_TO_SHOW;				//需要的页码，默认为 10个页码

	
	
	public int getCurrentPageNo() {
		return currentPageNo;
	}

	public int getPageNumToShow() {
		return pageNumToShow;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getRowCountPerPage() {
		return rowCountPerPage;
	}

	public void setCurrentPageNo(int currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public void setPageNumToShow(int pageNumToShow) {
		// Zero or negative values fall back to the default of 10.
		if(pageNumToShow <=0)
			pageNumToShow = DEFAULT_PAGENUM_TO_SHOW;
		this.pageNumToShow = pageNumToShow;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setRowCountPerPage(int rowCountPerPage) {
		// Zero or negative values fall back to the default of 10.
		if(rowCountPerPage<=0)
			rowCountPerPage = DEFAULT_ROWCOUNT_PER_PAGE;
		this.rowCountPerPage = rowCountPerPage;
	}

	//返回当前页最大行号
	public int getCurrentPageMaxRowNo()
	{
		// For example, page 3 at 10 rows with 25 total gives 30, which is capped to 25.
		int rowNo = this.currentPageNo * this.rowCountPerPage;
		
		//判断
		if(rowNo > this.rowCount)
			rowNo = this.rowCount;
		return rowNo;
	}
	
	//返回当前页最小行号
	public int getCurrentPageMinRowNo()
	{
		// Page 3 at 10 rows gives 20, so that page covers rows 21 to 25 when 25 exist. Page 1 or
		// lower gives 0.
		int rowNo = (this.currentPageNo - 1)* this.rowCountPerPage; 
		
		// 判断
		if(rowNo <1)
			rowNo = 0;
		
		return rowNo;
	}

	

	//过滤内容 
	public String getFilterPreset()
	{
		return this.filterPreset;
	}
	
	public void setFilterPreset(String filterPreset_)
	{
		this.filterPreset = filterPreset_;
	}
	
	//为mc模块提供过滤内容
	public String getMcFilter()
	{
		// A filter "ab" becomes "%ab%"; whatever CommonUtils.isNull accepts yields an empty
		// string.
		if(CommonUtils.isNull(this.filterPreset))
		{
			return "";
		}
		else
		{
			return "%"+this.filterPreset+"%";
		}
	}
}
