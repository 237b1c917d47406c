package space.core.apps.rabbitmq;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

import space.core.apps.common.CommonVars;
import space.core.apps.rabbitmq.object.ConsumerBean;
import space.core.common.utils.StringUtil;
import space.core.common.utils.XmlUtil;

/**
 * Loads RabbitMQ settings and consumer definitions from XML and starts the consumers.
 * initRabbitMQConfig writes host, port, user and password into RabbitMQConstVars and fails if any
 * is empty. initRabbitConsumersConfig builds a name-keyed map of consumer beans from the consumer
 * elements, skipping incomplete or duplicate entries. openAllConsumer does not take that map as an
 * argument; it reads CommonVars.rabbitMQConsumersMap and starts each entry through the shared
 * RabbitMQ.consumer, logging failures per consumer.
 */
public class RabbitMQImpl {
    static Logger log = LogManager.getLogger(RabbitMQImpl.class);

    /**
     * 初始化rabbitmq配置
     *
     * @param rabbitMQXmlPath
     */
    public static void initRabbitMQConfig(String rabbitMQXmlPath) throws Exception {
        try {
            Document document = XmlUtil.getXmlDocument(rabbitMQXmlPath);

            // Paths are read relative to a RabbitMQ element.
            RabbitMQConstVars.host = XmlUtil.getNodeVal(document, "RabbitMQ/host");
            RabbitMQConstVars.port = XmlUtil.getNodeVal(document, "RabbitMQ/port");
            RabbitMQConstVars.user_name = XmlUtil.getNodeVal(document, "RabbitMQ/user_name");
            RabbitMQConstVars.user_password = XmlUtil.getNodeVal(document, "RabbitMQ/user_password");

            // The fields are assigned before this check, so on failure they keep whatever values
            // were read.
            if (StringUtil.isNull(RabbitMQConstVars.host)
                    || StringUtil.isNull(RabbitMQConstVars.port)
                    || StringUtil.isNull(RabbitMQConstVars.user_name)
                    || StringUtil.isNull(RabbitMQConstVars.user_password)) {
                // A missing value is reported as a NullPointerException, and the catch rethrows it
                // unchanged.
                throw new NullPointerException("RabbitMQ Config is null!");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 初始化获得Consumers List
     *
     * @param rabbitMQConsumersXmlPath
     * @return
     */
    public static Map<String, ConsumerBean> initRabbitConsumersConfig(String rabbitMQConsumersXmlPath) {
        try {
            // A HashMap, so the file order of the consumers is not kept.
            Map<String, ConsumerBean> consumersMap = new HashMap<>();

            Document document = XmlUtil.getXmlDocument(rabbitMQConsumersXmlPath);
            Element element = document.getRootElement();
            // Only elements named consumer directly under the root are read.
            Iterator<?> item = element.elementIterator("consumer");
            while (item.hasNext()) {
                //读取Consumer配置
                Element foo = (Element) item.next();
                ConsumerBean cb = new ConsumerBean();
                cb.setName(foo.attributeValue("name"));
                cb.setDesc(foo.attributeValue("desc"));
                cb.setQueueName(foo.attributeValue("queueName"));
                cb.setClassPath(foo.attributeValue("class"));
                cb.setFunction(foo.attributeValue("function"));

                // All five attributes are required. For example, a consumer element with name,
                // queueName, class and function but no desc is skipped with this warning.
                if (StringUtil.isNull(cb.getName())
                        || StringUtil.isNull(cb.getQueueName())
                        || StringUtil.isNull(cb.getDesc())
                        || StringUtil.isNull(cb.getClassPath())
                        || StringUtil.isNull(cb.getFunction())
                ) {
                    log.warn(
                            new StringBuilder("Consumer 配置对象 ")
                                    .append(cb)
                                    .append(" 中属性为空，程序将跳过此 Consumer，请检查。")
                                    .toString()
                    );

                    continue;
                }

                //name不可以重复
                if (consumersMap.get(cb.getName()) != null) {
                    log.warn(
                            new StringBuilder("Consumer 配置对象 ")
                                    .append(cb)
                                    .append(" 中 Name 已存在，程序将跳过此 Consumer，请检查。")
                                    .toString()
                    );

                    continue;
                }

                consumersMap.put(cb.getName(), cb);
            }

            return consumersMap;
        } catch (Exception e) {
            // This rethrow compiles without a throws clause because the try body throws only
            // unchecked exceptions.
            throw e;
        }
    }

    /**
     * 打开所有Consumer
     */
    public static void openAllConsumer() {
        log.info(" ###### Open consumer ###### ");

        // Each consumer opens inside its own try, so one failure is logged and the remaining
        // consumers are still opened.
        for (String key : CommonVars.rabbitMQConsumersMap.keySet()) {
            try {
                ConsumerBean cb = CommonVars.rabbitMQConsumersMap.get(key);

                log.info(
                        new StringBuilder(" ### open ")
                                .append(cb.toString())
                                .toString()
                );

                // Passes the queue name with the handler class and method names from the consumer
                // element.
                RabbitMQ.consumer.consumer(cb.getQueueName(), cb.getClassPath(), cb.getFunction());

                log.info(" ### OK :) ###");
            } catch (Exception e) {
                // The failure is logged at info level with the exception text, and the stack trace
                // is printed separately.
                log.info(
                        new StringBuilder(" ### ERROR :( ### ")
                                .append(e)
                                .toString()
                );

                e.printStackTrace();
            }
        }

        log.info(" ###### Open consumer OK :) ###### ");
    }
}
