/*
 * Pairs a channel with the connection it came from, so a consumer's resources can be kept in
 * RabbitMQConstVars.mQConsumerObjList after Consumer.consumer returns.
 */
package space.core.apps.rabbitmq.object;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import java.io.Serializable;

/**
 * 消费者连接对象
 *
 */
public class MQConsumerObjectBean implements Serializable{

	private static final long	serialVersionUID	= 1L;

	private Channel channel;
	private Connection rabbit;
	
	
	public Channel getChannel() {
		return channel;
	}
	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	public Connection getRabbit() {
		return rabbit;
	}
	public void setRabbit(Connection rabbit) {
		this.rabbit = rabbit;
	}

	public MQConsumerObjectBean() {
		super();
	}
	/**
	 * Either argument may be null, because Consumer records the pair even when connecting or
	 * creating the channel failed.
	 */
	public MQConsumerObjectBean(Channel channel, Connection rabbit) {
		super();
		this.channel = channel;
		this.rabbit = rabbit;
	}
	@Override
	public String toString() {
		return "MQConsumerObjectBean [channel=" + channel + ", rabbit="
				+ rabbit + "]";
	}
	
	
}
