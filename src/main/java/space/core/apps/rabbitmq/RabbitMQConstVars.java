package space.core.apps.rabbitmq;

import java.util.ArrayList;
import java.util.List;

import space.core.apps.rabbitmq.object.MQConsumerObjectBean;

/**
 * Shared state and constants for the RabbitMQ code. RabbitMQImpl.initRabbitMQConfig fills the
 * connection settings and RabbitMQ.getRabbit reads them. killAllRabbit walks mQConsumerObjList to
 * close consumer channels and connections.
 */
public class RabbitMQConstVars {

    public static List<MQConsumerObjectBean> mQConsumerObjList = new ArrayList<MQConsumerObjectBean>();

    public static String host = null;
    public static String port = null;
    public static String user_name = null;
    public static String user_password = null;

    //消息类型标识
    public static final String MSG_KEY = "RabbitMsgType";

    public static final String EXCHANGE_SUFFIX = "_SCE";
    public static final String EXCHANGE_TYPE = "topic";
    public static final String ROUTING_SUFFIX = "_SCR";
    /**
     * In a topic exchange, "consumer.#" matches routing keys that start with "consumer." followed
     * by zero or more words.
     */
    public static final String ROUTING_KEY_TYPE = "consumer.#";


    //Queue队列名 Exchange交换机
    // 1.生产者在推送消息前, 必须要有交换机和路由键
    // 2.消费者接受消息时, 要指定路由键的规则(判断消息是哪一类型的消息)

    public enum MsgType {
        Map, List, Array, String
    }
}
