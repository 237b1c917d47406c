/*
 * Describes the next hop after a service runs: an optional condition parameter name, the next
 * service and component, a refresh flag and its parameters. The name is fixed at construction.
 * Service, destination, refresh and parameters may be changed later through setters.
 */
package space.core.apps.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务配置中的 next 节点：服务执行后的下一跳服务与目标组件
 */
public class ServiceNext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name; // 条件参数名，为空时无条件跳转
	private String service; // 下一跳服务
	private String destination; // 目标组件
	private boolean refresh; // 是否刷新
	private List<Param> paramList; // 下一跳参数

	/**
	 * The constructor leaves refresh false and paramList null.
	 */
	public ServiceNext(String name, String service, String destination) {
		this.name = name;
		this.service = service;
		this.destination = destination;
	}

	public String getName() {
		return name;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public List<Param> getParamList() {
		return paramList;
	}

	/**
	 * The list is stored by reference, so later changes to it by the caller are visible here.
	 */
	public void setParamList(List<Param> paramList) {
		this.paramList = paramList;
	}

	@Override
	public String toString() {
		return "ServiceNext [name=" + name + ", service=" + service + ", destination=" + destination + ", refresh=" + refresh + ", paramList=" + paramList + "]";
	}
}
