/*
 * Bundles what a service handler receives for one request: the caller's AppUser, the request
 * parameter object and a map of parameters that are already processed. Everything is held by
 * reference and can be set by the three-argument constructor or piece by piece through setters.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.Map;

public class ServiceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppUser appUser;// 访问者信息

    private ServiceRequestParams serviceRequestParams;// 服务请求参数

    private Map<String, String> paramsMap;// 参数(已处理)

    public AppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }


    public ServiceRequestParams getServiceRequestParams() {
        return serviceRequestParams;
    }

    public void setServiceRequestParams(
            ServiceRequestParams serviceRequestParams) {
        this.serviceRequestParams = serviceRequestParams;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public ServiceRequest() {}

    /**
     * Stores the three arguments as given; null arguments are accepted.
     */
    public ServiceRequest(AppUser appUser,
            ServiceRequestParams serviceRequestParams,
            Map<String, String> paramsMap) {
        super();
        this.appUser = appUser;
        this.serviceRequestParams = serviceRequestParams;
        this.paramsMap = paramsMap;
    }

}
