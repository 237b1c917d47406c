/*
 * Carries the routing context of a request: whether it came from an app rather than the web, the
 * app identifier and its WebApp, the ark number, the matched Service and the middle-platform
 * module. All values are set through setters after construction.
 */
package space.core.apps.common.bean;

import base.pojo.CoreZj;

import java.io.Serializable;

import space.core.apps.common.WebApp;

public class ServiceRequestParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boolean field, so it reads false until setAppRequestFlag(true) is called.
     */
    private boolean appRequestFlag;// 是否是app请求（区别web请求）

    private String app;// 应用标识

    private WebApp webApp;// 应用

    private String ark;// 中枢号

    /**
     * The Service entry supplies the handler class, method and access flags for this request.
     */
    private Service service;// 服务

    private CoreZj subassembly;// 中台模块

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getArk() {
        return ark;
    }

    public void setArk(String ark) {
        this.ark = ark;
    }

    public CoreZj getSubassembly() {
        return subassembly;
    }

    public void setSubassembly(CoreZj subassembly) {
        this.subassembly = subassembly;
    }

    public WebApp getWebApp() {
        return webApp;
    }

    public void setWebApp(WebApp webApp) {
        this.webApp = webApp;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public boolean isAppRequestFlag() {
        return appRequestFlag;
    }

    public void setAppRequestFlag(boolean appRequestFlag) {
        this.appRequestFlag = appRequestFlag;
    }

}
