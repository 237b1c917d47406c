/*
 * Serializable data holder describing one consumer registration: a name, a description, the queue
 * to consume, and the class path and method name to invoke. The last three correspond to the three
 * arguments of Consumer.consumer(String, String, String). It has no behavior beyond getters,
 * setters and toString.
 */
package space.core.apps.rabbitmq.object;

import java.io.Serializable;

/**
 * 消费者标记Bean
 *
 */
public class ConsumerBean implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				name;								// 名称
	private String				queueName;							// 队列名称
	private String				desc;								// 描述
	private String				classPath;							// 类路径
	private String				function;							// 消费方法名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * Stores all five values as given, with no null or format checks; the no-argument constructor
	 * leaves every field null so setters can fill them.
	 */
	public ConsumerBean(String name, String queueName, String desc, String classPath, String function) {
		this.name = name;
		this.queueName = queueName;
		this.desc = desc;
		this.classPath = classPath;
		this.function = function;
	}

	public ConsumerBean() {
	}

	@Override
	public String toString() {
		return "ConsumerBean [name=" + name + ", queueName=" + queueName + ", desc=" + desc + ", classPath=" + classPath + ", function=" + function + "]";
	}
	
}
