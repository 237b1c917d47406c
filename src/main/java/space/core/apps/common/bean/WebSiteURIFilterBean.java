/*
 * Holds three URI lists for website filtering: a general white list, a website-filter white list
 * and a website-filter black list. The lists are stored by reference and may be null.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;

public class WebSiteURIFilterBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Package-private fields, so classes in this package can read or replace the lists without the
     * accessors.
     */
    List<String> allWhiteList;
    List<String> webSiteFilterWhiteList;
    List<String> webSiteFilterBlackList;

    public List<String> getAllWhiteList() {
        return allWhiteList;
    }

    public void setAllWhiteList(List<String> allWhiteList) {
        this.allWhiteList = allWhiteList;
    }

    public List<String> getWebSiteFilterWhiteList() {
        return webSiteFilterWhiteList;
    }

    public void setWebSiteFilterWhiteList(List<String> webSiteFilterWhiteList) {
        this.webSiteFilterWhiteList = webSiteFilterWhiteList;
    }

    public List<String> getWebSiteFilterBlackList() {
        return webSiteFilterBlackList;
    }

    public void setWebSiteFilterBlackList(List<String> webSiteFilterBlackList) {
        this.webSiteFilterBlackList = webSiteFilterBlackList;
    }

    @Override
    public String toString() {
        return "WebSiteURIFilterBean [allWhiteList=" + allWhiteList
                + ", webSiteFilterWhiteList=" + webSiteFilterWhiteList
                + ", webSiteFilterBlackList=" + webSiteFilterBlackList + "]";
    }

    /**
     * Sets only the two white lists; webSiteFilterBlackList stays null until
     * setWebSiteFilterBlackList is called, so readers should check it for null.
     */
    public WebSiteURIFilterBean(List<String> allWhiteList,
            List<String> webSiteFilterWhiteList) {
        super();
        this.allWhiteList = allWhiteList;
        this.webSiteFilterWhiteList = webSiteFilterWhiteList;
    }

    /**
     * Leaves all three lists null.
     */
    public WebSiteURIFilterBean() {
        super();
    }

}
